/*
 * Decides which effect-pair reactions an entity has. Each Reaction names two effects and a config
 * switch, and a reaction counts when it is enabled and both of its effects are active. An effect
 * is active if EffectLayerManager reports it or the entity has it as an ordinary effect. The
 * client variant searches a list of synced layer data in place of the layer manager. The
 * per-reaction helpers at the end repeat the same test with their effect pairs written out, so
 * event handlers can check one reaction without building a list.
 */
package com.brilelin.lpo.reaction;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.network.EffectLayerSyncPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Centralised logic for combination abilities built from pairs of active effects.
 */
public final class ReactionManager {

    /**
     * Both effects must be active, so the order of first and second does not matter.
     */
    public enum Reaction {
        FALL_IMMUNITY("fall_immunity", MobEffects.MOVEMENT_SPEED, MobEffects.JUMP),
        HIDDEN_STRIKE("hidden_strike", MobEffects.NIGHT_VISION, MobEffects.INVISIBILITY),
        SEARING_BLOW("searing_blow", MobEffects.FIRE_RESISTANCE, MobEffects.DAMAGE_BOOST);

        private final String id;
        private final Holder<MobEffect> first;
        private final Holder<MobEffect> second;

        Reaction(String id, Holder<MobEffect> first, Holder<MobEffect> second) {
            this.id = id;
            this.first = first;
            this.second = second;
        }

        public String id() {
            return id;
        }

        public Holder<MobEffect> first() {
            return first;
        }

        public Holder<MobEffect> second() {
            return second;
        }

        /**
         * Config is read on each call rather than cached. SEARING_BLOW counts as enabled for any
         * positive burn duration.
         */
        public boolean enabled() {
            return switch (this) {
                case FALL_IMMUNITY -> LpoConfig.REACTION_FALL_IMMUNITY.get();
                case HIDDEN_STRIKE -> LpoConfig.REACTION_HIDE.get();
                case SEARING_BLOW -> LpoConfig.REACTION_BURN_SECONDS.get() > 0.0D;
            };
        }

        /**
         * For example, FALL_IMMUNITY gives "lunalaces_potion_overhaul.reaction.fall_immunity".
         */
        public String translationKey() {
            return "lunalaces_potion_overhaul.reaction." + id;
        }
    }

    private ReactionManager() {
    }

    /**
     * Layer state is checked first, with the entity's own effect map as a fallback, so either
     * source alone makes the effect active. A null entity gives false.
     */
    public static boolean hasActive(LivingEntity entity, Holder<MobEffect> effect) {
        if (entity == null) {
            return false;
        }
        if (EffectLayerManager.hasActive(entity, effect)) {
            return true;
        }
        return entity.hasEffect(effect);
    }

    /**
     * Results follow enum declaration order, and the initial capacity of 3 matches the three
     * constants. A null entity gives an empty list, not null.
     */
    public static List<Reaction> activeReactions(LivingEntity entity) {
        List<Reaction> results = new ArrayList<>(3);
        if (entity == null) {
            return results;
        }

        for (Reaction reaction : Reaction.values()) {
            if (!reaction.enabled()) {
                continue;
            }
            if (matches(entity, reaction)) {
                results.add(reaction);
            }
        }
        return results;
    }

    /**
     * Same test as activeReactions, but the given layer list is searched instead of
     * EffectLayerManager, still falling back to the entity's own effects. The layers list is
     * iterated directly, so it must not be null.
     */
    public static List<Reaction> activeReactionsClient(
        LivingEntity entity,
        List<EffectLayerSyncPayload.LayerData> layers) {
        List<Reaction> results = new ArrayList<>(3);
        if (entity == null) {
            return results;
        }

        for (Reaction reaction : Reaction.values()) {
            if (!reaction.enabled()) {
                continue;
            }
            boolean firstActive = hasActiveInLayers(layers, reaction.first()) || entity.hasEffect(reaction.first());
            boolean secondActive = hasActiveInLayers(layers, reaction.second()) || entity.hasEffect(reaction.second());
            if (firstActive && secondActive) {
                results.add(reaction);
            }
        }
        return results;
    }

    private static boolean hasActiveInLayers(
        List<EffectLayerSyncPayload.LayerData> layers,
        Holder<MobEffect> effect) {
        // A layer counts only when it is flagged active and has time remaining. Effects are
        // compared by their underlying MobEffect, so two different Holder objects for the same
        // effect still match.
        for (EffectLayerSyncPayload.LayerData layer : layers) {
            if (layer.active()
            && layer.remaining() > 0
            && layer.effect().value() == effect.value()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(LivingEntity entity, Reaction reaction) {
        return hasActive(entity, reaction.first()) && hasActive(entity, reaction.second());
    }

    /**
     * Same condition as FALL_IMMUNITY matching, and false whenever its config switch is off or the
     * entity is null.
     */
    public static boolean hasFallImmunity(LivingEntity entity) {
        if (!LpoConfig.REACTION_FALL_IMMUNITY.get() || entity == null) {
            return false;
        }
        return hasActive(entity, MobEffects.MOVEMENT_SPEED) && hasActive(entity, MobEffects.JUMP);
    }

    /**
     * Night vision plus invisibility, gated by the hide switch.
     */
    public static boolean shouldHideParticles(LivingEntity entity) {
        if (!LpoConfig.REACTION_HIDE.get() || entity == null) {
            return false;
        }
        return hasActive(entity, MobEffects.NIGHT_VISION) && hasActive(entity, MobEffects.INVISIBILITY);
    }

    /**
     * Fire resistance plus strength. In ReactionEvents this is checked on the attacker. A burn
     * duration of zero or less disables it.
     */
    public static boolean shouldBurnMelee(LivingEntity entity) {
        if (LpoConfig.REACTION_BURN_SECONDS.get() <= 0.0D || entity == null) {
            return false;
        }
        return hasActive(entity, MobEffects.FIRE_RESISTANCE) && hasActive(entity, MobEffects.DAMAGE_BOOST);
    }
}
