package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.client.DoseSelectScreen;
import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.network.DrinkDosePayload;
import com.brilelin.lpo.registry.ModDataComponents;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader.Game;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J5 and J6: a dose is picked on the client by holding attack and drunk from the hand on the server. */
class DoseTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final Holder<MobEffect> SPEED = MobEffects.MOVEMENT_SPEED;

    private static ItemStack potion(int count, MobEffectInstance... effects) {
        return Fixtures.potion(Items.POTION, effects).copyWithCount(count);
    }

    /** What the client sends for the main hand: mode 0 half, 1 full, 2 custom ticks. */
    private static void drink(int mode, int ticks) {
        // The first field is the hand: 0 is the main hand.
        PacketDistributor.sendToServer(new DrinkDosePayload(0, mode, ticks));
    }

    /** Remaining ticks of the player's layers of one effect. */
    private static List<Integer> layers(ServerPlayer player, Holder<MobEffect> effect) {
        return EffectLayerManager.getData(player).layers().stream()
                .filter(layer -> layer.holder.equals(effect)).map(layer -> layer.remaining).toList();
    }

    @Test
    void halfFromAStackOpensOneBottleWhoseRestIsDrunkByNormalUse() {
        Game g = Fixtures.newGame();
        ServerPlayer p = g.player();
        p.setItemInHand(MAIN, potion(3, new MobEffectInstance(SPEED, 600)));
        drink(0, 0);

        // Half of 600 ticks is one 300-tick layer, also shown on the effect bar.
        assertEquals(List.of(300), layers(p, SPEED));
        assertEquals(300, p.getEffect(SPEED).getDuration());
        assertEquals(2, p.getMainHandItem().getCount());
        assertFalse(p.getMainHandItem().has(ModDataComponents.DOSE.get()));
        // The opened bottle goes to the first free slot, 1, because the hand still holds the
        // unopened stack.
        ItemStack opened = p.getInventory().getItem(1);
        assertEquals(1, opened.getCount());
        assertTrue(opened.has(ModDataComponents.DOSE.get()));

        // Used the ordinary way, the opened bottle first turns into a potion of what is left.
        p.removeEffect(SPEED);
        // Selecting slot 1 makes the opened bottle the main-hand item.
        p.getInventory().selected = 1;
        p.gameMode.useItem(p, g.level(), opened, MAIN);
        ItemStack rest = p.getMainHandItem();
        assertFalse(rest.has(ModDataComponents.DOSE.get()));
        assertEquals(300, rest.get(DataComponents.POTION_CONTENTS).customEffects().get(0).getDuration());
        // Drinking takes 32 ticks, so the new 300-tick effect may have run a few ticks by the
        // check.
        g.tick(33);
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));
        int left = p.getEffect(SPEED).getDuration();
        assertTrue(left > 290 && left <= 300, "speed left: " + left);
    }

    /** Instant effects are shared by potency, CUSTOM by the longest effect; instant-only bottles go whole. */
    @Test
    void sharesFollowTheModeAndTheEffectKind() {
        Game g = Fixtures.newGame();
        ServerPlayer p = g.player();
        // Potency 3 halved: round(1.5) = 2 points now (amplifier 1 heals 8), 1 point stays behind.
        p.setHealth(4);
        p.setItemInHand(MAIN, potion(1, new MobEffectInstance(MobEffects.HEAL, 1, 2), new MobEffectInstance(SPEED, 600)));
        drink(0, 0);
        // 4 + 8 = 12.
        assertEquals(12, p.getHealth());
        drink(1, 0);
        // The remaining point, amplifier 0, heals 4: 12 + 4 = 16. The two drinks leave speed as
        // one 600-tick layer.
        assertEquals(16, p.getHealth());
        assertEquals(List.of(600), layers(p, SPEED));
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));

        // 300 ticks of a bottle whose longest effect lasts 1200 is a quarter of every effect.
        p.setItemInHand(MAIN, potion(1, new MobEffectInstance(MobEffects.NIGHT_VISION, 1200), new MobEffectInstance(MobEffects.JUMP, 600)));
        drink(2, 300);
        assertEquals(List.of(300), layers(p, MobEffects.NIGHT_VISION));
        // 600 / 4 = 150.
        assertEquals(List.of(150), layers(p, MobEffects.JUMP));

        // Nothing timed to share: half of an instant-only bottle drinks all of it.
        p.setHealth(4);
        p.setItemInHand(MAIN, potion(1, new MobEffectInstance(MobEffects.HEAL, 1, 1)));
        drink(0, 0);
        // All of amplifier 1 heals 8, so 4 + 8 = 12, and the bottle is emptied.
        assertEquals(12, p.getHealth());
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));

        // A bottle without effects is no dose.
        ItemStack water = new ItemStack(Items.POTION);
        p.setItemInHand(MAIN, water);
        drink(1, 0);
        // The water bottle stays the same, unconsumed stack.
        assertSame(water, p.getMainHandItem());
        assertEquals(1, water.getCount());
    }

    /** Creative keeps the bottle; the off hand is hand 1; an opened bottle drops when the inventory is full. */
    @Test
    void theBottleGoesWhereTheHandAndInventoryAllow() {
        Game g = Fixtures.newGame();
        ServerPlayer p = g.player();
        p.getAbilities().instabuild = true;
        ItemStack kept = potion(1, new MobEffectInstance(SPEED, 600));
        p.setItemInHand(InteractionHand.OFF_HAND, kept);
        // Hand 1 is the off hand, and mode 1 drinks all 600 ticks.
        PacketDistributor.sendToServer(new DrinkDosePayload(1, 1, 0));
        assertEquals(List.of(600), layers(p, SPEED));
        // In creative the same stack stays in the hand, unopened.
        assertSame(kept, p.getOffhandItem());
        assertFalse(kept.has(ModDataComponents.DOSE.get()));

        p.getAbilities().instabuild = false;
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // Slots 1 to 35 are full, so the opened bottle can only go to the ground.
        for (int i = 1; i < 36; i++) {
            p.getInventory().setItem(i, new ItemStack(Items.STONE, 64));
        }
        p.setItemInHand(MAIN, potion(2, new MobEffectInstance(SPEED, 600)));
        drink(0, 0);
        assertEquals(1, p.getMainHandItem().getCount());
        List<ItemEntity> dropped = g.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(2));
        assertEquals(1, dropped.size());
        assertTrue(dropped.get(0).getItem().has(ModDataComponents.DOSE.get()));
    }

    /** Releases attack and ticks once, so the client sees the hand and forgets any earlier hold; aims at a block. */
    private static Minecraft released(Game g) {
        g.client().options.keyAttack.setDown(false);
        g.tick(1);
        // An aimed block lets a held attack start breaking it, which a dose hold must not do.
        BlockPos pos = new BlockPos(0, 64, 1);
        g.client().hitResult = new BlockHitResult(new Vec3(0.5, 64.5, 1.5), Direction.UP, pos, false);
        return g.client();
    }

    /** Holds attack down for the given number of client ticks. */
    private static void hold(Minecraft client, int ticks) {
        client.options.keyAttack.setDown(true);
        for (int i = 0; i < ticks; i++) {
            client.tick();
        }
    }

    private static void press(Minecraft client, int button) {
        ((Button) client.screen.children().get(button)).onPress();
    }

    @Test
    void holdingAttackWithADoseOpensThePickerOncePerHold() {
        Game g = Fixtures.newGame();
        LpoConfig.DOSE_HOLD_TICKS.set(4);
        g.player().setItemInHand(MAIN, potion(1, new MobEffectInstance(SPEED, 600)));
        Minecraft client = released(g);

        hold(client, 3);
        assertNull(client.screen);
        // Before the hold is long enough, attack neither swings nor starts breaking.
        assertFalse(client.player.swinging);
        assertFalse(client.gameMode.isDestroying());
        // The fourth tick reaches DOSE_HOLD_TICKS and opens the picker.
        client.tick();
        assertInstanceOf(DoseSelectScreen.class, client.screen);

        // Closed while still held: no second picker until attack is released and held again.
        client.tick();
        client.screen.onClose();
        hold(client, 10);
        assertNull(client.screen);
        released(g);
        hold(client, 4);

        ((EditBox) client.screen.children().get(3)).setValue("15");
        press(client, 2);
        assertNull(client.screen);
        assertEquals(List.of(300), layers(g.player(), SPEED));
        assertTrue(g.player().getMainHandItem().has(ModDataComponents.DOSE.get()));
    }

    /** Custom with no seconds sends nothing; other items attack as usual. */
    @Test
    void customWithoutSecondsSendsNothingAndOtherItemsAttack() {
        Game g = Fixtures.newGame();
        ServerPlayer p = g.player();
        p.setItemInHand(MAIN, potion(1, new MobEffectInstance(SPEED, 600)));
        Minecraft client = released(g);
        // Uses whatever hold length is configured.
        int ticks = LpoConfig.DOSE_HOLD_TICKS.get();

        hold(client, ticks);
        // Custom with an empty seconds box sends nothing and keeps the picker open.
        press(client, 2);
        assertInstanceOf(DoseSelectScreen.class, client.screen);
        assertEquals(List.of(), layers(p, SPEED));

        client.screen.onClose();
        // A glass bottle is no dose, so the same hold attacks normally.
        p.setItemInHand(MAIN, new ItemStack(Items.GLASS_BOTTLE));
        hold(released(g), ticks);
        assertNull(client.screen);
        assertTrue(client.player.swinging);
        assertTrue(client.gameMode.isDestroying());
    }
}
