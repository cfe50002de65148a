/*
 * An arrow whose woven data lives on its pickup item stack. The constructors and every change to
 * the pickup stack recompute a synched color from that data, with -1 meaning no potion. The client
 * draws trail particles in that color. After 600 ticks in the ground, the server broadcasts a puff
 * event and swaps the pickup stack for a plain arrow. That swap resets the color to -1, which
 * stops the decay branch from firing again. On hitting a living target, the server applies a
 * reduced dose of the woven effects through EffectLayerManager.
 */
package com.brilelin.lpo.weave;

import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Arrow carrying a woven potion. On hit it applies a reduced dose of the
 * woven effects through {@link EffectLayerManager}; the pickup item stack
 * keeps the full woven data.
 */
public class WovenArrow extends AbstractArrow {

    /** Ticks in the ground before the arrow loses its potion and becomes a plain arrow. */
    private static final int EXPOSED_POTION_DECAY_TIME = 600;

    /**
     * Sentinel stored as the synched color when the pickup stack has no woven data; the particle
     * and decay checks all compare against it.
     */
    private static final int NO_EFFECT_COLOR = -1;
    /**
     * Synched so the client can tint particles from a value only the server computes in
     * updateColor.
     */
    private static final EntityDataAccessor<Integer> ID_EFFECT_COLOR = SynchedEntityData
            .defineId(WovenArrow.class, EntityDataSerializers.INT);
    private static final byte EVENT_POTION_PUFF = 0;

    /**
     * Used by the entity type factory; it does not call updateColor, so the color stays at its
     * synched default here.
     */
    public WovenArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public WovenArrow(Level level, LivingEntity owner, ItemStack pickupItem, @Nullable ItemStack firedWith) {
        super(ModEntities.WOVEN_ARROW.get(), owner, level, pickupItem, firedWith);
        // Called after super so the pickup stack is already in place when the color is read.
        updateColor();
    }

    public WovenArrow(Level level, double x, double y, double z, ItemStack pickupItem, @Nullable ItemStack firedWith) {
        super(ModEntities.WOVEN_ARROW.get(), x, y, z, level, pickupItem, firedWith);
        updateColor();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ID_EFFECT_COLOR, NO_EFFECT_COLOR);
    }

    /** Keeps the synched color in step with the pickup stack. */
    @Override
    protected void setPickupItemStack(ItemStack stack) {
        super.setPickupItemStack(stack);
        updateColor();
    }

    private void updateColor() {
        // A stack without the WOVEN component, such as a plain arrow, yields the -1 sentinel.
        WovenData woven = getPickupItemStackOrigin().get(ModDataComponents.WOVEN.get());
        entityData.set(ID_EFFECT_COLOR, woven == null ? NO_EFFECT_COLOR : WovenDataHelper.colorOf(woven));
    }

    public int getColor() {
        return entityData.get(ID_EFFECT_COLOR);
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            // In the ground it draws one particle every fifth in-ground tick; in flight it draws
            // two every tick.
            if (inGround) {
                if (inGroundTime % 5 == 0) {
                    makeParticle(1);
                }
            } else {
                makeParticle(2);
            }
        } else if (inGround && inGroundTime != 0 && getColor() != NO_EFFECT_COLOR
                && inGroundTime >= EXPOSED_POTION_DECAY_TIME) {
            // Clients puff first, while the old color is still synched; then replacing the stack
            // clears the color and keeps this branch from repeating.
            level().broadcastEntityEvent(this, EVENT_POTION_PUFF);
            setPickupItemStack(new ItemStack(Items.ARROW));
        }
    }

    private void makeParticle(int particleCount) {
        int color = getColor();
        if (color == NO_EFFECT_COLOR || particleCount <= 0) {
            return;
        }
        for (int i = 0; i < particleCount; i++) {
            level().addParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, color),
                    getRandomX(0.5), getRandomY(), getRandomZ(0.5), 0.0, 0.0, 0.0);
        }
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModItems.WOVEN_ARROW.get());
    }

    @Override
    protected void doPostHurtEffects(LivingEntity target) {
        super.doPostHurtEffects(target);
        if (level().isClientSide) {
            return;
        }

        // Reads from the pickup stack, so the dose comes from the same data the arrow would drop.
        WovenData woven = getPickupItemStackOrigin().get(ModDataComponents.WOVEN.get());
        if (woven == null || woven.effects().isEmpty()) {
            return;
        }

        // Reduced delivery: an eighth of the duration per entry (floor 1 tick).
        // Instant entries get an amplifier from an eighth of their potency
        // (floor 0), applied once.
        List<EffectLayerManager.EffectSpec> specs = new ArrayList<>(woven.effects().size());
        for (WovenData.WovenEffect entry : woven.effects()) {
            MobEffectInstance effect = entry.effect();
            if (effect.getEffect().value().isInstantenous()) {
                // An eighth of the potency, rounded, minus one: potency below 12 gives amplifier
                // 0, and potency 12 gives round(1.5) − 1 = 1.
                int amplifier = Math.max(0, Math.round(entry.potency() * 0.125f) - 1);
                specs.add(new EffectLayerManager.EffectSpec(effect.getEffect(), amplifier, 1));
            } else {
                // Timed entries get an eighth of the stored duration, at least one tick: 3600
                // gives 450.
                specs.add(new EffectLayerManager.EffectSpec(effect.getEffect(), effect.getAmplifier(),
                        Math.max(1, effect.getDuration() / 8)));
            }
        }
        EffectLayerManager.applyEffects(target, specs);
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == EVENT_POTION_PUFF) {
            int color = getColor();
            if (color != NO_EFFECT_COLOR) {
                // Unpacks the packed RGB into 0..1 floats: 0xFF8000 gives 1.0, about 0.502, and
                // 0.0.
                float red = (color >> 16 & 255) / 255.0f;
                float green = (color >> 8 & 255) / 255.0f;
                float blue = (color & 255) / 255.0f;
                // The puff is a fixed burst of 20 particles around the arrow.
                for (int i = 0; i < 20; i++) {
                    level().addParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, red, green, blue),
                            getRandomX(0.5), getRandomY(), getRandomZ(0.5), 0.0, 0.0, 0.0);
                }
            }
        } else {
            super.handleEntityEvent(id);
        }
    }
}
