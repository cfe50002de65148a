/*
 * A potion cloud entity that carries woven data and doses the living entities inside it through
 * EffectLayerManager. On the client, tick only spawns particles, tinted from the color set by
 * setWovenData. On the server, tick runs the wait and active phases, changes the radius, and
 * discards the cloud when its lifetime ends, its radius drops below half a block or its duration
 * runs out. Every fifth tick it doses entities in range and records each one in a map until a
 * 20-tick cooldown passes. The woven data is saved under a "woven" NBT key and restored through
 * the same setter, which rebuilds the tint.
 */
package com.brilelin.lpo.weave;

import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * Area effect cloud carrying woven potion data. It applies the woven effects
 * through {@link EffectLayerManager} and re-doses each entity only after a
 * per-entity cooldown.
 */
public class WovenAreaEffectCloud extends AreaEffectCloud {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Re-dose cooldown per entity, in ticks. */
    private static final int REAPPLICATION_DELAY = 20;

    /**
     * Null until setWovenData runs; while it is null or has no effects, the server pass clears the
     * victims map and applies nothing.
     */
    @Nullable
    private WovenData wovenData;
    /**
     * Maps each dosed entity to the tick at which it may be dosed again; the five-tick pass prunes
     * entries once tickCount reaches that tick.
     */
    private final Map<Entity, Integer> victims = new HashMap<>();

    public WovenAreaEffectCloud(EntityType<? extends AreaEffectCloud> entityType, Level level) {
        super(entityType, level);
    }

    public WovenAreaEffectCloud(Level level, double x, double y, double z) {
        super(ModEntities.WOVEN_AREA_EFFECT_CLOUD.get(), level);
        setPos(x, y, z);
    }

    /** Attach the woven data and tint the particles to match. */
    public void setWovenData(WovenData wovenData) {
        this.wovenData = wovenData;
        // FastColor.ARGB32.opaque forces full alpha onto the color WovenDataHelper computes.
        setParticle(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT,
                FastColor.ARGB32.opaque(WovenDataHelper.colorOf(wovenData))));
    }

    @Override
    public void tick() {
        // Read before any update, so the client and the server's phase-change check both see the
        // previous tick's waiting state.
        boolean waiting = isWaiting();
        float radius = getRadius();

        if (level().isClientSide) {
            // While waiting, the client skips about half its ticks entirely.
            if (waiting && random.nextBoolean()) {
                return;
            }
            ParticleOptions particle = getParticle();
            int count;
            float spread;
            if (waiting) {
                count = 2;
                spread = 0.2f;
            } else {
                // Roughly one particle per square block of area: radius 3 gives ceil(π·9) =
                // ceil(28.27) = 29 particles per tick.
                count = Mth.ceil(Mth.PI * radius * radius);
                spread = radius;
            }
            for (int i = 0; i < count; i++) {
                float angle = random.nextFloat() * Mth.TWO_PI;
                // Taking the square root of a uniform value spreads points evenly over the disc
                // instead of bunching them at the center.
                float distance = Mth.sqrt(random.nextFloat()) * spread;
                double x = getX() + Mth.cos(angle) * distance;
                double y = getY();
                double z = getZ() + Mth.sin(angle) * distance;
                if (particle.getType() == ParticleTypes.ENTITY_EFFECT) {
                    // During the wait, tinted particles are white (color -1) half the time.
                    if (waiting && random.nextBoolean()) {
                        level().addAlwaysVisibleParticle(
                                ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, -1), x, y, z, 0.0, 0.0, 0.0);
                    } else {
                        level().addAlwaysVisibleParticle(particle, x, y, z, 0.0, 0.0, 0.0);
                    }
                } else if (waiting) {
                    level().addAlwaysVisibleParticle(particle, x, y, z, 0.0, 0.0, 0.0);
                } else {
                    level().addAlwaysVisibleParticle(particle, x, y,
                            z, (0.5 - random.nextDouble()) * 0.15, 0.01f, (0.5 - random.nextDouble()) * 0.15);
                }
            }
            return;
        }

        // Lifetime is the wait time plus the duration: wait 10 and duration 600 discard the cloud
        // at tick 610.
        if (tickCount >= getWaitTime() + getDuration()) {
            discard();
            return;
        }
        boolean stillWaiting = tickCount < getWaitTime();
        if (waiting != stillWaiting) {
            setWaiting(stillWaiting);
        }
        if (stillWaiting) {
            return;
        }

        // Per-tick radius change; the cloud vanishes once it gets too small.
        if (getRadiusPerTick() != 0.0f) {
            radius += getRadiusPerTick();
            if (radius < 0.5f) {
                discard();
                return;
            }
            setRadius(radius);
        }

        // Dosing runs only on multiples of five, so an entity dosed at tick 100 is freed by the
        // prune at tick 120.
        if (tickCount % 5 != 0) {
            return;
        }
        victims.entrySet().removeIf(entry -> tickCount >= entry.getValue());

        if (wovenData == null || wovenData.effects().isEmpty()) {
            victims.clear();
            return;
        }

        // Specs to apply, and instances to check whether an entity can be affected.
        List<EffectLayerManager.EffectSpec> specs = new ArrayList<>();
        List<MobEffectInstance> checks = new ArrayList<>();
        for (WovenData.WovenEffect woven : wovenData.effects()) {
            MobEffectInstance effect = woven.effect();
            if (effect.getEffect().value().isInstantenous()) {
                // Instant entries take half the potency, rounded, minus one, floored at 0: potency
                // 1 or 2 gives 0, potency 3 or 4 gives 1.
                int amplifier = Math.max(0, Math.round(woven.potency() * 0.5f) - 1);
                specs.add(new EffectLayerManager.EffectSpec(effect.getEffect(), amplifier, 1));
                checks.add(new MobEffectInstance(effect.getEffect(), 1, amplifier));
            } else {
                // Timed entries deliver a quarter of the stored duration per dose, at least one
                // tick: 1800 gives 450.
                int dose = Math.max(1, effect.getDuration() / 4);
                specs.add(new EffectLayerManager.EffectSpec(effect.getEffect(), effect.getAmplifier(), dose));
                checks.add(new MobEffectInstance(effect.getEffect(), dose, effect.getAmplifier()));
            }
        }

        // The bounding box only narrows the candidates; the circular check on the x/z plane
        // follows below.
        List<LivingEntity> nearby = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox());
        if (nearby.isEmpty()) {
            return;
        }
        // Starts from the radius after this tick's change; radiusOnUse adjusts it after each dose,
        // so later entities in the same pass are tested against the new radius.
        float testRadius = radius;
        for (LivingEntity entity : nearby) {
            if (victims.containsKey(entity) || !entity.isAffectedByPotions()) {
                continue;
            }
            boolean responsive = false;
            for (MobEffectInstance check : checks) {
                // An entity counts if any single effect can affect it; entities immune to all of
                // them are skipped and get no cooldown.
                if (entity.canBeAffected(check)) {
                    responsive = true;
                    break;
                }
            }
            if (!responsive) {
                continue;
            }
            double dx = entity.getX() - getX();
            double dz = entity.getZ() - getZ();
            if (dx * dx + dz * dz > testRadius * testRadius) {
                continue;
            }
            // The cooldown is recorded before the effects are applied.
            victims.put(entity, tickCount + REAPPLICATION_DELAY);
            EffectLayerManager.applyEffects(entity, specs);
            if (getRadiusOnUse() != 0.0f) {
                testRadius += getRadiusOnUse();
                if (testRadius < 0.5f) {
                    discard();
                    return;
                }
                setRadius(testRadius);
            }
            // A negative durationOnUse shortens the cloud; it is discarded as soon as the duration
            // reaches zero or below.
            if (getDurationOnUse() != 0) {
                setDuration(getDuration() + getDurationOnUse());
                if (getDuration() <= 0) {
                    discard();
                    return;
                }
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Tag type 10 is a compound tag.
        if (tag.contains("woven", 10)) {
            // On a parse failure the error is logged and the woven data stays unset; a partial
            // result is still passed to setWovenData.
            WovenData.CODEC.parse(registryAccess().createSerializationContext(NbtOps.INSTANCE), tag.get("woven"))
                    .resultOrPartial(msg -> LOGGER.error("Failed to parse woven area effect cloud: {}", msg))
                    .ifPresent(this::setWovenData);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // getOrThrow makes a failed encode throw instead of writing an incomplete tag.
        if (wovenData != null) {
            tag.put("woven", WovenData.CODEC
                    .encodeStart(registryAccess().createSerializationContext(NbtOps.INSTANCE), wovenData)
                    .getOrThrow());
        }
    }
}
