/*
 * Server-side handlers that turn effect pairs, as judged by ReactionManager, into gameplay. With
 * speed and jump boost both active, falls deal no damage. With fire resistance and strength active
 * on a living attacker, its melee hits, and its projectile hits if the config allows, set the
 * victim on fire. Fall immunity is applied in two places: the fall event is cancelled, and any
 * fall-tagged damage that still reaches the damage pipeline is zeroed. Each handler checks its
 * config value first and does nothing on client-side levels.
 */
package com.brilelin.lpo.reaction;

import com.brilelin.lpo.LpoConfig;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

@EventBusSubscriber(modid = "lunalaces_potion_overhaul")
public final class ReactionEvents {

    private ReactionEvents() {
    }

    /**
     * High priority so the fall is cancelled before normal-priority listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingFall(LivingFallEvent event) {
        if (!LpoConfig.REACTION_FALL_IMMUNITY.get()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) {
            return;
        }

        if (!ReactionManager.hasFallImmunity(entity)) {
            return;
        }

        // Zeroing the multiplier and distance as well as cancelling leaves no damage for any
        // listener that still reads the event. Resetting the entity's fall distance stops the
        // distance from carrying into a later landing.
        event.setDamageMultiplier(0.0F);
        event.setDistance(0.0F);
        event.setCanceled(true);
        entity.resetFallDistance();
    }

    /**
     * Second line of defence for fall immunity: any damage tagged as fall damage that still
     * reaches the pre-damage stage is reduced to zero while the effect pair holds.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingDamageEvent.Pre event) {
        if (!LpoConfig.REACTION_FALL_IMMUNITY.get()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) {
            return;
        }

        DamageSource source = event.getSource();
        // Damage of any other type passes through untouched.
        if (source == null || !source.is(DamageTypeTags.IS_FALL)) {
            return;
        }

        if (ReactionManager.hasFallImmunity(entity)) {
            event.setNewDamage(0.0F);
            entity.resetFallDistance();
        }
    }

    /**
     * Runs after damage is resolved, so only hits that actually dealt damage can ignite the
     * victim.
     */
    @SubscribeEvent
    public static void onDamagePost(LivingDamageEvent.Post event) {
        // The configured seconds are rounded to a whole number. For example, 2.6 becomes 3, and
        // 0.4 becomes 0, which skips the handler.
        int burnSeconds = (int)Math.round(LpoConfig.REACTION_BURN_SECONDS.get());
        if (burnSeconds <= 0) {
            return;
        }

        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) {
            return;
        }

        if (event.getNewDamage() <= 0.0F) {
            return;
        }

        DamageSource source = event.getSource();
        if (source == null) {
            return;
        }

        // Only a living causing entity counts, and damage an entity deals to itself is excluded.
        LivingEntity attacker = source.getEntity() instanceof LivingEntity living ? living : null;
        if (attacker == null || attacker == entity) {
            return;
        }

        // A hit counts as melee when the attacker itself is the direct entity. A projectile hit
        // counts only when the config switch is on and the direct entity is a Projectile caused by
        // the attacker.
        boolean melee = source.getDirectEntity() == attacker;
        boolean projectileMatch = LpoConfig.REACTION_BURN_PROJECTILES.get()
            && source.getDirectEntity() instanceof Projectile;

        if (!melee && !projectileMatch) {
            return;
        }

        // The attacker, not the victim, must hold the effect pair.
        if (!ReactionManager.shouldBurnMelee(attacker)) {
            return;
        }

        // Math.max keeps a longer burn that is already running. For example, 3 seconds gives 60
        // ticks, and a victim already burning for 100 ticks keeps its 100.
        entity.setRemainingFireTicks(Math.max(entity.getRemainingFireTicks(), burnSeconds * 20));
    }
}
