/*
 * Thrown woven potion projectile. On a server-side hit it reads WOVEN from its item stack. A
 * lingering item spawns a WovenAreaEffectCloud; any other item splashes nearby living entities
 * through EffectLayerManager, with strength falling off over distance. It then fires a level event
 * coloured with the averaged effect colour and discards itself. The three constructors cover the
 * entity-type factory, a shooter, and a bare position.
 */
package com.brilelin.lpo.weave;

import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.effect.EffectLayerManager.EffectSpec;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Thrown woven potion. On impact a splash potion applies its woven effects to
 * nearby entities, scaled by distance; a lingering potion leaves a woven
 * effect cloud instead.
 */
public class WovenThrownPotion extends ThrowableItemProjectile implements ItemSupplier {
    public WovenThrownPotion(EntityType<? extends WovenThrownPotion> type, Level level) {
        super(type, level);
    }

    public WovenThrownPotion(Level level, LivingEntity shooter) {
        super(ModEntities.WOVEN_POTION.get(), shooter, level);
    }

    public WovenThrownPotion(Level level, double x, double y, double z) {
        super(ModEntities.WOVEN_POTION.get(), x, y, z, level);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.WOVEN_SPLASH_POTION.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05D;
    }

    @Override
    protected void onHit(HitResult result) {
        // The client does nothing; effects, the level event and removal happen only on the server.
        if (this.level().isClientSide) {
            return;
        }

        ItemStack stack = getItem();
        WovenData woven = stack.get(ModDataComponents.WOVEN.get());
        // With no data or no effects, the projectile vanishes without any level event.
        if (woven == null || woven.effects().isEmpty()) {
            discard();
            return;
        }

        if (stack.getItem() instanceof WovenLingeringPotionItem) {
            makeCloud(woven);
        } else {
            // Only an entity hit produces a direct target, and that target later receives full
            // strength.
            Entity direct = result.getType() == HitResult.Type.ENTITY
                    ? ((EntityHitResult) result).getEntity()
                    : null;
            applySplash(woven, direct);
        }

        boolean hasInstant = false;
        for (WovenData.WovenEffect we : woven.effects()) {
            if (we.effect().getEffect().value().isInstantenous()) {
                hasInstant = true;
                break;
            }
        }
        // The event id depends on whether any effect is instant, and the event data is the
        // averaged colour.
        this.level().levelEvent(hasInstant ? 2007 : 2002, blockPosition(),
                WovenDataHelper.colorOf(woven));
        discard();
    }

    private void applySplash(WovenData woven, @Nullable Entity direct) {
        // The search box reaches 4 blocks horizontally and 2 vertically beyond the projectile's
        // box; the distance check below trims it further.
        AABB aabb = getBoundingBox().inflate(4.0D, 2.0D, 4.0D);
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, aabb)) {
            if (!living.isAffectedByPotions()) {
                continue;
            }
            double distanceSq = this.distanceToSqr(living);
            // Entities at a squared distance of 16 or more, that is 4 blocks or farther, are
            // skipped, even a directly hit one.
            if (distanceSq >= 16.0D) {
                continue;
            }
            // Strength falls off linearly with distance: 2 blocks gives 0.5, and a directly hit
            // entity gets 1.0 at any distance.
            double falloff = living == direct ? 1.0D : 1.0D - Math.sqrt(distanceSq) / 4.0D;

            List<EffectSpec> specs = new ArrayList<>(woven.effects().size());
            for (WovenData.WovenEffect we : woven.effects()) {
                MobEffectInstance eff = we.effect();
                if (eff.getEffect().value().isInstantenous()) {
                    // For example, potency 4 at falloff 0.5 rounds to 2, giving amplifier 1. At
                    // falloff 0.1 it rounds to 0 and is clamped to amplifier 0.
                    int amplifier = Math.max(0, (int) Math.round(we.potency() * falloff) - 1);
                    specs.add(new EffectSpec(eff.getEffect(), amplifier, 1));
                } else {
                    // Adding 0.5 rounds half up, so 600 ticks at 0.5 gives 300. Results of 20
                    // ticks or less are dropped; for example, 30 ticks at 0.5 gives 15.
                    int duration = (int) (eff.getDuration() * falloff + 0.5D);
                    if (duration <= 20) {
                        continue;
                    }
                    specs.add(new EffectSpec(eff.getEffect(), eff.getAmplifier(), duration));
                }
            }
            // The manager is called only when at least one effect survived the scaling.
            if (!specs.isEmpty()) {
                EffectLayerManager.applyEffects(living, specs);
            }
        }
    }

    private void makeCloud(WovenData woven) {
        WovenAreaEffectCloud cloud = new WovenAreaEffectCloud(level(), getX(), getY(), getZ());
        // The owner is copied only when it is a living entity.
        if (getOwner() instanceof LivingEntity livingOwner) {
            cloud.setOwner(livingOwner);
        }
        cloud.setRadius(3.0F);
        cloud.setRadiusOnUse(-0.5F);
        cloud.setWaitTime(10);
        cloud.setWovenData(woven);
        // The shrink rate brings the radius to zero over the cloud's duration as it stands at this
        // point, so any step that changes the duration must come before this one.
        cloud.setRadiusPerTick(-cloud.getRadius() / cloud.getDuration());
        level().addFreshEntity(cloud);
    }
}
