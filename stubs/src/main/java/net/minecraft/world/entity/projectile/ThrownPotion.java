// Stand-in for Minecraft's ThrownPotion: on impact a splash potion doses nearby entities by distance, a lingering one leaves a cloud.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class ThrownPotion extends ThrowableItemProjectile implements ItemSupplier {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, LivingEntity shooter) {
        super(EntityType.POTION, shooter, level);
    }

    public ThrownPotion(Level level, double x, double y, double z) {
        super(EntityType.POTION, x, y, z, level);
    }

    @Override
    protected Item getDefaultItem() {
        return Items.SPLASH_POTION;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        if (level().isClientSide) {
            return;
        }
        ItemStack stack = getItem();
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        // A thrown water bottle is treated like any other potion here. Minecraft's ThrownPotion
        // uses it to put out fire and hurt water-sensitive mobs.
        if (stack.is(Items.LINGERING_POTION)) {
            makeAreaOfEffectCloud(contents);
        } else {
            applySplash(contents, result.getType() == HitResult.Type.ENTITY ? ((EntityHitResult) result).getEntity() : null);
        }
        boolean instant = false;
        for (MobEffectInstance effect : contents.getAllEffects()) {
            instant |= effect.getEffect().value().isInstantenous();
        }
        level().levelEvent(instant ? 2007 : 2002, blockPosition(), contents.getColor());
        discard();
    }

    private void applySplash(PotionContents contents, @Nullable Entity direct) {
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(4.0, 2.0, 4.0))) {
            double distanceSq = distanceToSqr(living);
            if (!living.isAffectedByPotions() || distanceSq >= 16.0) {
                continue;
            }
            double scale = living == direct ? 1.0 : 1.0 - Math.sqrt(distanceSq) / 4.0;
            for (MobEffectInstance effect : contents.getAllEffects()) {
                if (effect.getEffect().value().isInstantenous()) {
                    effect.getEffect().value().applyInstantenousEffect(this, getOwner(), living, effect.getAmplifier(), scale);
                } else {
                    int duration = (int) (scale * effect.getDuration() + 0.5);
                    MobEffectInstance scaled = new MobEffectInstance(effect.getEffect(), duration, effect.getAmplifier(),
                            effect.isAmbient(), effect.isVisible());
                    if (!scaled.endsWithin(20)) {
                        living.addEffect(scaled, this);
                    }
                }
            }
        }
    }

    private void makeAreaOfEffectCloud(PotionContents contents) {
        AreaEffectCloud cloud = new AreaEffectCloud(level(), getX(), getY(), getZ());
        if (getOwner() instanceof LivingEntity owner) {
            cloud.setOwner(owner);
        }
        cloud.setRadius(3.0F);
        cloud.setRadiusOnUse(-0.5F);
        cloud.setWaitTime(10);
        cloud.setRadiusPerTick(-cloud.getRadius() / cloud.getDuration());
        cloud.setPotionContents(contents);
        level().addFreshEntity(cloud);
    }
}
