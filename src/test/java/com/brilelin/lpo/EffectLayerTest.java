package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.client.ClientEffectLayers;
import com.brilelin.lpo.effect.EffectLayerData;
import com.brilelin.lpo.effect.EffectLayerManager;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J2 layered effects on live entities and J3 their NBT form. */
class EffectLayerTest {
    private static final Holder<MobEffect> SPEED = MobEffects.MOVEMENT_SPEED;
    private static final Holder<MobEffect> NIGHT_VISION = MobEffects.NIGHT_VISION;

    /** Applies one layer the way drinking, splashes, clouds and arrows do. */
    private static void apply(LivingEntity entity, Holder<MobEffect> effect, int amplifier, int ticks) {
        // Amplifier and ticks go in as given; the caps are applied by the manager.
        EffectLayerManager.applyEffects(entity, List.of(new EffectLayerManager.EffectSpec(effect, amplifier, ticks)));
    }

    /** The server's layers of one effect as amplifier -> remaining ticks. */
    private static Map<Integer, Integer> layers(LivingEntity entity, Holder<MobEffect> effect) {
        Map<Integer, Integer> out = new TreeMap<>();
        // Compared by effect value, so any holder of the same effect matches.
        EffectLayerManager.getData(entity).layers().stream().filter(l -> l.holder.value() == effect.value())
                .forEach(l -> out.put(l.amplifier, l.remaining));
        return out;
    }

    /** What the client was sent, as "amplifier:remaining:active" per layer. */
    private static List<String> clientLayers(LivingEntity entity) {
        return ClientEffectLayers.get(entity.getId()).stream()
                .map(l -> l.amplifier() + ":" + l.remaining() + ":" + l.active()).toList();
    }

    private static void kill(ServerPlayer player) {
        while (player.isAlive()) {
            // Magic damage in steps of 5 until dead, so the death goes through the usual hurt
            // path.
            player.hurt(player.damageSources().magic(), 5.0F);
        }
    }

    /** The job: stacked amplifiers decay one at a time, and the bar and the client follow the top one. */
    @Test
    void twoAmplifiersKeepTwoLayersAndOnlyTheHighestCountsDown() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        apply(player, SPEED, 0, 100);
        apply(player, SPEED, 1, 40);
        g.tick(10);

        // Only amplifier 1 lost 10 ticks. Amplifier 0 is frozen at 100 and marked inactive on the
        // client.
        assertEquals(Map.of(0, 100, 1, 30), layers(player, SPEED));
        assertEquals(1, g.client().player.getEffect(SPEED).getAmplifier());
        assertEquals(List.of("0:100:false", "1:30:true"), clientLayers(player));

        // The top layer runs out: the frozen one takes over the bar with its full time.
        g.tick(30);
        // 40 ticks in, amplifier 1 is gone and amplifier 0 has started counting down.
        assertEquals(Map.of(0, 99), layers(player, SPEED));
        MobEffectInstance bar = g.client().player.getEffect(SPEED);
        assertEquals(0, bar.getAmplifier());
        assertEquals(100, bar.getDuration());
        assertEquals(List.of("0:98:true"), clientLayers(player));
    }

    /** Vanilla potions and other mods change effects behind the manager's back; the layers must follow. */
    @Test
    void outsideAddsRemovalsAreMirrored() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        apply(player, SPEED, 1, 40);
        // A vanilla potion of a weaker speed is drunk while the stronger layer runs.
        ItemStack potion = Fixtures.potion(Items.POTION, new MobEffectInstance(SPEED, 200, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, potion);
        player.gameMode.useItem(player, g.level(), potion, InteractionHand.MAIN_HAND);
        // During 32 ticks of drinking the stronger layer goes from 40 to 8, while the new weaker
        // one stays at 200.
        g.tick(32);
        assertEquals(Map.of(0, 200, 1, 8), layers(player, SPEED));
        assertEquals(1, player.getEffect(SPEED).getAmplifier());
        g.tick(8);
        // After 8 more ticks the stronger layer is gone and the client bar drops to amplifier 0.
        assertEquals(0, g.client().player.getEffect(SPEED).getAmplifier());

        // An outside stronger effect becomes the active layer; removal drops every layer of it.
        player.addEffect(new MobEffectInstance(SPEED, 60, 3));
        // Amplifier 0 has run one tick since taking over at 200. The outside amplifier 3 enters as
        // its own 60-tick layer.
        assertEquals(Map.of(0, 199, 3, 60), layers(player, SPEED));
        player.removeEffect(SPEED);
        // A tick passes so that the removal also reaches the client.
        g.tick(1);
        assertEquals(Map.of(), layers(player, SPEED));
        assertFalse(player.hasEffect(SPEED));
        assertEquals(List.of(), clientLayers(player));
    }

    /** The caps keep one entity from holding endless or overlong layers, whatever the source. */
    @Test
    void layerCountAndDurationAreCapped() {
        StandInLoader.Game g = Fixtures.newGame();
        LpoConfig.MAX_LAYERS_PER_ENTITY.set(4);
        LpoConfig.MAX_LAYER_DURATION_TICKS.set(100);
        Pig pig = Fixtures.pig(g.level(), 0, 0, 0);
        for (int amplifier = 0; amplifier < 5; amplifier++) {
            // Amplifiers 0 to 4 at 500 ticks each: four fit and are cut to 100, and the fifth is
            // dropped.
            apply(pig, SPEED, amplifier, 500);
        }
        // The fifth layer found no room; a merge into a full set still works and stays capped.
        apply(pig, SPEED, 0, 50);
        assertEquals(Map.of(0, 100, 1, 100, 2, 100, 3, 100), layers(pig, SPEED));
        // The bar shows the highest kept amplifier, 3.
        assertEquals(3, pig.getEffect(SPEED).getAmplifier());
        // At the cap an outside effect stays on the bar untracked.
        pig.addEffect(new MobEffectInstance(NIGHT_VISION, 60, 0));
        assertEquals(Map.of(), layers(pig, NIGHT_VISION));
        assertTrue(pig.hasEffect(NIGHT_VISION));

        // An endless outside effect becomes a layer of the longest allowed time.
        g.player().addEffect(new MobEffectInstance(NIGHT_VISION, MobEffectInstance.INFINITE_DURATION, 0));
        // The player has no layers yet, so the endless effect has room and becomes a 100-tick
        // layer.
        assertEquals(Map.of(0, 100), layers(g.player(), NIGHT_VISION));
    }

    /** Death and respawn each clear on their own, so each is checked with the other unable to. */
    @Test
    void deathAndRespawnClearLayersOnlyWhenConfigured() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        apply(player, SPEED, 0, 200);
        apply(player, SPEED, 1, 100);
        // A tick first, so the layers have reached the client before the death clears them.
        g.tick(1);
        kill(player);
        assertEquals(Map.of(), layers(player, SPEED));
        assertTrue(player.getActiveEffects().isEmpty());
        assertEquals(List.of(), clientLayers(player));

        // Switched off at death, the layers outlive it; switched back on before the respawn, the
        // respawn clears them.
        LpoConfig.CLEAR_EFFECTS_ON_DEATH.set(false);
        player = g.server().getPlayerList().respawn(player, false);
        apply(player, SPEED, 0, 200);
        kill(player);
        // The layer kept over death still has its full 200, since no tick passed.
        assertEquals(Map.of(0, 200), layers(player, SPEED));
        LpoConfig.CLEAR_EFFECTS_ON_DEATH.set(true);
        player = g.server().getPlayerList().respawn(player, false);
        assertEquals(Map.of(), layers(player, SPEED));
        assertEquals(List.of(), clientLayers(player));
    }

    /** Kept over death, the layers come back on the respawned player: on its bar, to its client, counting down. */
    @Test
    void keptLayersComeBackOnTheRespawnedPlayer() {
        StandInLoader.Game g = Fixtures.newGame();
        LpoConfig.CLEAR_EFFECTS_ON_DEATH.set(false);
        ServerPlayer player = g.player();
        apply(player, SPEED, 1, 100);
        apply(player, MobEffects.JUMP, 0, 200);
        g.tick(1);
        kill(player);
        g.tick(1);
        player = g.server().getPlayerList().respawn(player, false);
        g.tick(10);
        assertEquals(Map.of(1, 89), layers(player, SPEED));
        assertEquals(Map.of(0, 189), layers(player, MobEffects.JUMP));
        assertEquals(1, g.client().player.getEffect(SPEED).getAmplifier());
        assertTrue(g.client().player.hasEffect(MobEffects.JUMP));
        // Speed and jump both count down, because each effect's top layer is active on its own.
        // The client reads one tick less than the server here.
        assertEquals(List.of("1:88:true", "0:188:true"), clientLayers(player));
    }

    private static List<String> describe(EffectLayerData data) {
        return data.layers().stream()
                .map(l -> l.holder.unwrapKey().orElseThrow().location().getPath() + ":" + l.amplifier + ":" + l.remaining).toList();
    }

    private static CompoundTag entry(String id, Integer amplifier, Integer remaining) {
        CompoundTag tag = new CompoundTag();
        // The keys are those the serializer reads: Id, Amplifier and Remaining.
        tag.putString("Id", id);
        // A null amplifier or remaining leaves that key out, as a damaged entry would.
        if (amplifier != null) {
            tag.putInt("Amplifier", amplifier);
        }
        if (remaining != null) {
            tag.putInt("Remaining", remaining);
        }
        return tag;
    }

    /** Saved layers come back as they were, but never past the caps in force when loading. */
    @Test
    void nbtRoundTripKeepsOrderAndTrimsToTheCurrentCaps() {
        StandInLoader.Game g = Fixtures.newGame();
        Pig pig = Fixtures.pig(g.level(), 0, 0, 0);
        apply(pig, NIGHT_VISION, 2, 300);
        for (int amplifier = 0; amplifier < 4; amplifier++) {
            apply(pig, SPEED, amplifier, 150 + amplifier);
        }
        EffectLayerData.Serializer serializer = new EffectLayerData.Serializer();
        // The tag is written once and read twice, under two sets of caps.
        var tag = serializer.write(EffectLayerManager.getData(pig), g.level().registryAccess());

        // Night vision was applied first and stays first: the saved order is kept.
        List<String> expected = List.of("night_vision:2:300", "speed:0:150", "speed:1:151", "speed:2:152", "speed:3:153");
        assertEquals(expected, describe(serializer.read(pig, tag, g.level().registryAccess())));
        // Saved under looser limits, the load keeps the first layers and shortens them.
        LpoConfig.MAX_LAYERS_PER_ENTITY.set(4);
        LpoConfig.MAX_LAYER_DURATION_TICKS.set(151);
        // Four layers are kept, 300 and 152 are cut to 151, and the fifth layer, speed 3, is
        // dropped.
        assertEquals(List.of("night_vision:2:151", "speed:0:150", "speed:1:151", "speed:2:151"),
                describe(serializer.read(pig, tag, g.level().registryAccess())));
    }

    /** One damaged entry must not cost the others, and none may load out of range. */
    @Test
    void nbtReadSkipsBadEntriesAndClampsAmplifiers() {
        StandInLoader.Game g = Fixtures.newGame();
        ListTag list = new ListTag();
        // Empty, unknown and malformed ids are skipped.
        list.add(entry("", 0, 10));
        list.add(entry("minecraft:nope", 0, 10));
        list.add(entry("Not An Id", 0, 10));
        // Zero ticks left and a missing Remaining are skipped too.
        list.add(entry("minecraft:speed", 0, 0));
        list.add(entry("minecraft:speed", 1, null));
        // 300 is clamped to 255 and -4 to 0. The id without a namespace reads as
        // minecraft:night_vision.
        list.add(entry("minecraft:speed", 300, 10));
        list.add(entry("night_vision", -4, 5));
        CompoundTag root = new CompoundTag();
        root.put("Layers", list);
        EffectLayerData.Serializer serializer = new EffectLayerData.Serializer();
        assertEquals(List.of("speed:255:10", "night_vision:0:5"),
                describe(serializer.read(g.player(), root, g.level().registryAccess())));

        // A list of something other than compounds, or no compound at all, loads as no layers.
        ListTag strings = new ListTag();
        strings.add(StringTag.valueOf("minecraft:speed"));
        root.put("Layers", strings);
        assertTrue(serializer.read(g.player(), root, g.level().registryAccess()).isEmpty());
        // A root that is not a compound at all.
        assertTrue(serializer.read(g.player(), StringTag.valueOf("x"), g.level().registryAccess()).isEmpty());
    }
}
