package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.effect.EffectLayerManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J4 reactions of effect pairs and J17 the HUD that lists reactions and waiting layers. */
class ReactionTest {
    /** Applies layers the way drinking and splashes do. */
    @SafeVarargs
    private static void apply(LivingEntity entity, Holder<MobEffect>... effects) {
        for (Holder<MobEffect> effect : effects) {
            // One call per effect, so each lands as its own amplifier-0 layer of 400 ticks, as
            // separate drinks would.
            EffectLayerManager.applyEffects(entity, List.of(new EffectLayerManager.EffectSpec(effect, 0, 400)));
        }
    }

    private static boolean fall(LivingEntity entity) {
        return entity.causeFallDamage(10.0F, 1.0F, entity.damageSources().fall());
    }

    /** Fires a plain arrow from the player straight at the pig and lets it fly. */
    private static void shoot(StandInLoader.Game g, Pig target) {
        Arrow arrow = new Arrow(g.level(), g.player(), new ItemStack(Items.ARROW), null);
        arrow.shoot(target.getX() - arrow.getX(), target.getY() + 0.45 - arrow.getY(), target.getZ() - arrow.getZ(), 3.0F, 0.0F);
        g.level().addFreshEntity(arrow);
        g.tick(5);
    }

    private static List<String> hud(Minecraft client) {
        return client.renderFrame(0, 0).texts.stream().map(t -> t.text()).toList();
    }

    /** The job, with the plain jump-boost fall as the hurting comparison. */
    @Test
    void speedWithJumpBoostCancelsFallDamage() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        apply(player, MobEffects.MOVEMENT_SPEED, MobEffects.JUMP);
        // The landing itself is called off, not just reduced to nothing.
        assertFalse(fall(player));
        // Fall damage that comes without a fall event is zeroed as well.
        player.hurt(player.damageSources().fall(), 4.0F);
        assertEquals(20.0F, player.getHealth());

        // Jump boost alone only raises the safe height: 10 - 4 blocks hurt.
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
        fall(player);
        assertEquals(14.0F, player.getHealth());

        apply(player, MobEffects.MOVEMENT_SPEED);
        // hudListsActiveReactionsAndWaitingLayers expects Fall Immunity listed, so this switch has
        // to be back on before that test runs.
        LpoConfig.REACTION_FALL_IMMUNITY.set(false);
        fall(player);
        // With the reaction off, speed changes nothing: the same 6 damage, 14 - 6 = 8.
        assertEquals(8.0F, player.getHealth());
    }

    /** The server hides the particles, the client's render hook hides the entity. */
    @Test
    void nightVisionWithInvisibilityHidesParticlesAndTheEntity() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        apply(player, MobEffects.NIGHT_VISION, MobEffects.INVISIBILITY);
        // Hiding is done on the server tick, so one must run before visibility is read.
        g.tick(1);
        assertFalse(player.getEffect(MobEffects.NIGHT_VISION).isVisible());
        assertFalse(player.getEffect(MobEffects.INVISIBILITY).isVisible());
        // A frame is drawn before each look at renderedEntities, so the check sees the latest
        // render.
        g.client().renderFrame(0, 0);
        assertFalse(g.client().renderedEntities.contains(g.client().player));

        // Switched off, the next tick gives the particles back and the player is drawn again.
        LpoConfig.REACTION_HIDE.set(false);
        g.tick(1);
        assertTrue(player.getEffect(MobEffects.NIGHT_VISION).isVisible());
        assertTrue(player.getEffect(MobEffects.INVISIBILITY).isVisible());
        g.client().renderFrame(0, 0);
        assertTrue(g.client().renderedEntities.contains(g.client().player));
    }

    /** Melee always counts; arrows only by setting; the time comes from the config, rounded. */
    @Test
    void fireResistanceWithStrengthSetsHitTargetsBurning() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        apply(player, MobEffects.FIRE_RESISTANCE, MobEffects.DAMAGE_BOOST);
        Pig hit = Fixtures.pig(g.level(), 1, 0, 0);
        player.attack(hit);
        // With the config untouched, a melee hit burns 40 ticks, 2 seconds at 20 ticks a second.
        assertEquals(40, hit.getRemainingFireTicks());

        LpoConfig.REACTION_BURN_SECONDS.set(3.0);
        Pig shot = Fixtures.pig(g.level(), 0, 0, 4);
        shoot(g, shot);
        // A pig starts at 10 health, so lost health proves the arrow hit and the 0 below means it
        // did not ignite.
        assertTrue(shot.getHealth() < 10.0F);
        assertEquals(0, shot.getRemainingFireTicks());
        LpoConfig.REACTION_BURN_PROJECTILES.set(true);
        Pig shotToo = Fixtures.pig(g.level(), 0, 0, -4);
        shoot(g, shotToo);
        // 3 seconds is 60 ticks, and some burn away in the ticks after the hit, hence more than 50
        // rather than exactly 60.
        assertTrue(shotToo.getRemainingFireTicks() > 50);

        // Below half a second rounds to no burning; without strength nothing burns either.
        LpoConfig.REACTION_BURN_SECONDS.set(0.4);
        Pig cold = Fixtures.pig(g.level(), -1, 0, 0);
        player.attack(cold);
        LpoConfig.REACTION_BURN_SECONDS.set(3.0);
        player.removeEffect(MobEffects.DAMAGE_BOOST);
        player.attack(cold);
        // One check covers both attacks on this pig: either one burning it would leave fire ticks.
        assertEquals(0, cold.getRemainingFireTicks());
    }

    /** J17: reactions first, then waiting layers strongest first; each switch and empty state draws nothing. */
    @Test
    void hudListsActiveReactionsAndWaitingLayers() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        Minecraft client = g.client();
        apply(player, MobEffects.MOVEMENT_SPEED, MobEffects.JUMP, MobEffects.FIRE_RESISTANCE, MobEffects.DAMAGE_BOOST);
        EffectLayerManager.applyEffects(player, List.of(
                new EffectLayerManager.EffectSpec(MobEffects.MOVEMENT_SPEED, 1, 200),
                new EffectLayerManager.EffectSpec(MobEffects.MOVEMENT_SPEED, 2, 100)));
        // The amplifier-2 layer takes over, so the amplifier-1 and the first amplifier-0 speed
        // wait, listed II before I.
        g.tick(1);
        assertEquals(List.of("Reaction: Fall Immunity", "Reaction: Searing Blow",
                "effect.minecraft.speed II  0:10  waiting", "effect.minecraft.speed I  0:20  waiting"), hud(client));

        LpoConfig.HUD_ENABLED.set(false);
        assertEquals(List.of(), hud(client));
        LpoConfig.HUD_ENABLED.set(true);
        client.options.hideGui = true;
        assertEquals(List.of(), hud(client));
        client.options.hideGui = false;

        // A switched-off reaction is not listed; with no pair and no waiting layer nothing is drawn.
        LpoConfig.REACTION_FALL_IMMUNITY.set(false);
        // Speed and jump boost stay, but with the switch off Fall Immunity is no longer listed;
        // dropping strength ends Searing Blow.
        player.removeEffect(MobEffects.DAMAGE_BOOST);
        g.tick(1);
        assertEquals(List.of("effect.minecraft.speed II  0:10  waiting", "effect.minecraft.speed I  0:20  waiting"),
                hud(client));
        // Removing speed clears its waiting layers as well, so nothing is left to list.
        player.removeEffect(MobEffects.MOVEMENT_SPEED);
        g.tick(1);
        assertEquals(List.of(), hud(client));
        assertTrue(client.renderFrame(0, 0).fills.isEmpty());
    }
}
