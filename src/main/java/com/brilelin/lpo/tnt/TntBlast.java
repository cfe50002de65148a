package com.brilelin.lpo.tnt;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.effect.EffectLayerManager.EffectSpec;
import com.brilelin.lpo.weave.WovenData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * The potion blast of potion TNT and potion TNT arrows: it looks and sounds like an explosion but
 * breaks nothing and hurts nobody; it hands its payload to the living entities around it instead.
 */
public final class TntBlast {
    private TntBlast() {
    }

    /**
     * Sets off a harmless blast at the given point. Each living entity within the configured radius
     * gets the payload as layers, scaled from full strength at the centre down to the configured
     * minimum at the edge; players and other mobs are only affected when the config allows it. A
     * null payload gives the sound and particles alone.
     */
    public static void explodeHarmless(Level level, Entity source, double x, double y, double z, @Nullable WovenData payload) {
        if (level.isClientSide) {
            return;
        }
        // Volume 4 lets the sound carry far. The pitch is 0.7 times 0.8 to 1.2, so 0.56 to 0.84.
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F,
                (1.0F + (level.getRandom().nextFloat() - level.getRandom().nextFloat()) * 0.2F) * 0.7F);
        if (level instanceof ServerLevel serverLevel) {
            // A single emitter at the point, with no spread.
            serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
        // With no payload or no effects, only the sound and particles happen.
        if (payload == null || payload.effects().isEmpty()) {
            return;
        }

        double radius = LpoConfig.TNT_EFFECT_RADIUS.get();
        double minScale = LpoConfig.TNT_MIN_SCALE.get();
        boolean affectPlayers = LpoConfig.TNT_AFFECT_PLAYERS.get();
        boolean affectMobs = LpoConfig.TNT_AFFECT_MOBS.get();
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, area)) {
            // Entities that potions do not affect are skipped, as are players or mobs the config
            // leaves out.
            if (!living.isAffectedByPotions() || (living instanceof Player ? !affectPlayers : !affectMobs)) {
                continue;
            }
            double distance = Math.sqrt(living.distanceToSqr(x, y, z));
            // The box reaches past the sphere at its corners, so the distance is checked as well.
            if (distance > radius) {
                continue;
            }
            // Scale falls linearly with distance. With radius 4, minimum 0.25 and distance 2, it
            // is 1 - 0.75 * 0.5 = 0.625.
            double scale = 1.0 - (1.0 - minScale) * (distance / radius);
            List<EffectSpec> specs = new ArrayList<>(payload.effects().size());
            for (WovenData.WovenEffect we : payload.effects()) {
                MobEffectInstance effect = we.effect();
                if (effect.getEffect().value().isInstantenous()) {
                    // Potency is rounded as the splash potion rounds it and never drops below level I.
                    int amplifier = Math.max(0, (int) Math.round(we.potency() * scale) - 1);
                    // An instant effect lasts just one tick.
                    specs.add(new EffectSpec(effect.getEffect(), amplifier, 1));
                } else {
                    // Rounded half up: 200 ticks at scale 0.625 gives 125.
                    int duration = (int) (effect.getDuration() * scale + 0.5D);
                    // A duration that rounds to zero adds no layer.
                    if (duration > 0) {
                        specs.add(new EffectSpec(effect.getEffect(), effect.getAmplifier(), duration));
                    }
                }
            }
            EffectLayerManager.applyEffects(living, specs);
        }
    }
}
