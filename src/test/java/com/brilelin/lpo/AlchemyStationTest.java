/*
 * Drives the alchemy station end to end in a test game: each scenario places a station on a stone
 * floor and right-clicks it to open its menu. Stacks are then carried into input slots 0 to 3, and
 * the result is taken from output slot 4. The put and take helpers click the server menu directly,
 * and click goes through the client screen, so both paths are exercised. compute and assertNone
 * call AlchemyLogic.compute directly with four inputs padded with empty stacks. Effects are read
 * from the woven component when a stack has one, and from plain potion contents otherwise.
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.alchemy.AlchemyLogic;
import com.brilelin.lpo.alchemy.AlchemyStationBlockEntity;
import com.brilelin.lpo.client.AlchemyStationScreen;
import com.brilelin.lpo.registry.ModBlocks;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.weave.WovenData;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.StandInLoader.Game;

import org.junit.jupiter.api.Test;

/** J8: the alchemy station, from placing and opening it to its outputs, target cycling and persistence. */
class AlchemyStationTest {
    /**
     * openStation places the station here by clicking the top face of FLOOR, and station() reads
     * the block entity back from this spot.
     */
    private static final BlockPos POS = new BlockPos(0, 1, 0);
    private static final BlockPos FLOOR = new BlockPos(0, 0, 0);

    @Test
    void upgradeThroughTheScreenAndShiftTakeConsumesTheInputs() {
        Game g = openStation();
        AlchemyStationScreen screen = assertInstanceOf(AlchemyStationScreen.class, g.client().screen);
        // Inventory slot 9 is the first main slot after the hotbar. A speed potion plus a purify
        // catalyst is the upgrade that the last assertion sees as amplifier 1.
        g.player().getInventory().setItem(9, speed(3600, 0));
        g.player().getInventory().setItem(10, new ItemStack(ModItems.PURIFY_CATALYST.get()));
        // Menu slots 5.. are the player's inventory slots 9..; a pick-up then a drop moves each stack.
        click(screen, 5);
        // Menu slot 0 takes the carried potion, then slots 6 and 1 move the catalyst into the
        // second input.
        click(screen, 0);
        click(screen, 6);
        click(screen, 1);
        // Shift is held only for the output click, so that click becomes a shift-take and later
        // clicks stay plain.
        g.client().options.keyShift.setDown(true);
        click(screen, 4);
        g.client().options.keyShift.setDown(false);

        AlchemyStationBlockEntity be = station(g);
        // Inputs 0 to 3 and output 4 must all be empty, showing the take used up both inputs and
        // left no new result.
        for (int i = 0; i < 5; i++) {
            assertTrue(be.getItem(i).isEmpty(), "slot " + i);
        }
        // Shift-taking must consume like a plain take: exactly one upgraded potion, no copies left behind.
        List<ItemStack> potions = g.player().getInventory().items.stream().filter(s -> s.is(Items.POTION)).toList();
        assertEquals(1, potions.size());
        assertEquals(1, potions.get(0).getCount());
        assertEquals(1, effects(potions.get(0)).get(0).getAmplifier());
    }

    @Test
    void eachOperationTakenFromTheMenuConsumesItsInputs() {
        Game g = openStation();
        ItemStack purify = new ItemStack(ModItems.PURIFY_CATALYST.get());
        // Two speed potions with equal amplifiers add their durations: 1000 + 1000 = 2000, still
        // at amplifier 0.
        MobEffectInstance amalgam = effects(take(g, speed(1000, 0), speed(1000, 0))).get(0);
        assertEquals(2000, amalgam.getDuration());
        assertEquals(0, amalgam.getAmplifier());
        // A catalyst added to the same pair keeps the summed 2000 ticks and also raises the
        // amplifier to 1.
        MobEffectInstance pure = effects(take(g, speed(1000, 0), speed(1000, 0), purify.copy())).get(0);
        assertEquals(2000, pure.getDuration());
        assertEquals(1, pure.getAmplifier());
        // Redstone adds 60 seconds, which is 60 * 20 = 1200 ticks, giving 2200.
        assertEquals(1000 + 60 * 20, effects(take(g, speed(1000, 0), new ItemStack(Items.REDSTONE))).get(0).getDuration());

        // Recycling a woven potion of 3 bottles gives residue per bottle and hands the bottles back.
        ItemStack residue = take(g, Fixtures.woven(ModItems.WOVEN_POTION.get(), 3, Fixtures.timed(MobEffects.JUMP, 600, 0, 3)));
        assertTrue(residue.is(ModItems.ALCHEMY_RESIDUE.get()));
        // Three bottles give six residue, which is two per bottle.
        assertEquals(6, residue.getCount());
        assertEquals(3, g.player().getInventory().countItem(Items.GLASS_BOTTLE));
    }

    @Test
    void theOutputIsTakenWholeAndAShiftTakeDropsWhatDoesNotFit() {
        Game g = openStation();
        AbstractContainerMenu menu = g.player().containerMenu;
        put(g, 0, Fixtures.woven(ModItems.WOVEN_POTION.get(), 3, Fixtures.timed(MobEffects.JUMP, 600, 0, 3)));
        // A right-click takes all six residue and uses the potion up, like a left-click.
        menu.clicked(4, 1, ClickType.PICKUP, g.player());
        assertEquals(6, menu.getCarried().getCount());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(menu.getSlot(4).getItem().isEmpty());
        // The residue is cleared from the cursor so it cannot land in a later click.
        menu.setCarried(ItemStack.EMPTY);

        // Room for one of the two residues of a plain potion: the other is dropped, not lost.
        Inventory inv = g.player().getInventory();
        // Full stone stacks in all 36 slots leave the residue only the one free place that slot 0
        // gets next.
        for (int i = 0; i < 36; i++) {
            inv.setItem(i, new ItemStack(Items.STONE, 64));
        }
        // With 63 residue in slot 0, one more fits, so of a plain potion's two residue one is
        // stored (64 in total) and one must be spawned.
        inv.setItem(0, new ItemStack(ModItems.ALCHEMY_RESIDUE.get(), 63));
        put(g, 0, speed(600, 0));
        // QUICK_MOVE on the output is the shift-take, and it still consumes the potion in input 0.
        menu.clicked(4, 0, ClickType.QUICK_MOVE, g.player());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertEquals(64, inv.countItem(ModItems.ALCHEMY_RESIDUE.get()));
        // A single dropped residue entity of count 1 shows the overflow was spawned in the world
        // rather than lost.
        assertEquals(List.of(1), g.level().getAllEntities().stream().filter(ItemEntity.class::isInstance)
                .map(e -> ((ItemEntity) e).getItem()).filter(s -> s.is(ModItems.ALCHEMY_RESIDUE.get()))
                .map(ItemStack::getCount).toList());
    }

    @Test
    void cycleButtonMovesTheTargetWhichSurvivesSaving() {
        Game g = openStation();
        AlchemyStationScreen screen = (AlchemyStationScreen) g.client().screen;
        AbstractContainerMenu menu = g.player().containerMenu;
        // A two-bottle weave with speed and strength, both at amplifier 0, gives an upgrade two
        // possible targets.
        put(g, 0, Fixtures.woven(ModItems.WOVEN_POTION.get(), 2,
                Fixtures.timed(MobEffects.MOVEMENT_SPEED, 600, 0, 1), Fixtures.timed(MobEffects.DAMAGE_BOOST, 600, 0, 1)));
        put(g, 1, new ItemStack(Items.REDSTONE));
        // A tick is taken before pressing or reading, so the station and the screen see the new
        // inputs.
        g.tick(1);
        pressCycle(g, screen);
        assertEquals(0, station(g).getTargetIndex(), "only an upgrade has a target to cycle");

        // Picking up slot 1 removes the redstone. The next put replaces the carried redstone with
        // the catalyst, so an upgrade forms instead of an extension.
        menu.clicked(1, 0, ClickType.PICKUP, g.player());
        put(g, 2, new ItemStack(ModItems.PURIFY_CATALYST.get()));
        g.tick(1);
        // Target 0 upgrades the first layer, so speed reaches amplifier 1 while strength stays at
        // 0.
        assertEquals(List.of(1, 0), amplifiers(station(g).getItem(4)));
        pressCycle(g, screen);
        AlchemyStationBlockEntity be = station(g);
        assertEquals(1, be.getTargetIndex());
        // Once the target is cycled to 1, the upgrade moves to the second layer, so the amplifiers
        // become 0 then 1.
        assertEquals(List.of(0, 1), amplifiers(be.getItem(4)));

        // A new block entity with the same position and state loads the saved tag, to check that
        // the target index and the inputs persist.
        AlchemyStationBlockEntity loaded = new AlchemyStationBlockEntity(POS, g.level().getBlockState(POS));
        loaded.loadWithComponents(be.saveWithoutMetadata(g.level().registryAccess()), g.level().registryAccess());
        assertEquals(1, loaded.getTargetIndex());
        assertTrue(ItemStack.matches(be.getItem(0), loaded.getItem(0)));
        assertTrue(loaded.getItem(2).is(ModItems.PURIFY_CATALYST.get()));
    }

    @Test
    void breakingDropsTheBlockOnlyWithTheRightToolAndTheInputsAlways() {
        Game g = openStation();
        ServerPlayer p = g.player();
        put(g, 0, speed(600, 0));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        // With an iron pickaxe the station drops itself plus the potion from input 0. drops() also
        // clears these entities, so each later check sees only its own drops.
        p.gameMode.destroyBlock(POS);
        assertEquals(List.of("alchemy_station", "potion"), drops(g));

        // The broken station is placed and opened again in the same game.
        openStation(g);
        put(g, 0, speed(600, 0));
        // Broken bare-handed, the block itself yields nothing, but the stored potion still drops.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.gameMode.destroyBlock(POS);
        assertEquals(List.of("potion"), drops(g));

        // The potion TNT is broken with the same empty hand and still drops itself.
        g.level().setBlock(POS, ModBlocks.POTION_TNT.get().defaultBlockState(), 3);
        p.gameMode.destroyBlock(POS);
        assertEquals(List.of("potion_tnt"), drops(g));
    }

    /** The items dropped since the last call, by path, sorted; their entities are removed. */
    private static List<String> drops(Game g) {
        List<ItemEntity> items = g.level().getAllEntities().stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        items.forEach(ItemEntity::discard);
        // Only the registry path is kept, without the namespace, and it is sorted so the order in
        // which items dropped does not matter.
        return items.stream().map(e -> BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).getPath()).sorted().toList();
    }

    @Test
    void refusedCombinationsAndCaps() {
        // Only a fresh game is needed, because these checks call the logic directly without a
        // placed station.
        Fixtures.newGame();
        ItemStack purify = new ItemStack(ModItems.PURIFY_CATALYST.get());
        ItemStack red = new ItemStack(Items.REDSTONE);
        // Each assertNone expects no output, for example an arrow as the additive, a catalyst
        // together with redstone, or two different effects.
        assertNone(speed(600, 0), new ItemStack(Items.ARROW));
        assertNone(speed(600, 0), purify, red);
        assertNone(speed(600, 0), Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.JUMP, 600, 0)));
        assertNone(speed(600, 0), speed(600, 1), purify);
        // A 71000-tick potion cannot be extended with redstone, while the 1000-tick one above
        // could be.
        assertNone(speed(71000, 0), red);
        // With the limit at 1, an amplifier 1 speed potion can no longer be upgraded, whether
        // alone or while merging.
        LpoConfig.AMPLIFIER_LIMIT.set(1);
        assertNone(speed(600, 1), purify);
        assertNone(speed(600, 1), speed(600, 1), purify);
        // Woven weaves may hold at most nine bottles after an amalgam.
        ItemStack woven5 = Fixtures.woven(ModItems.WOVEN_POTION.get(), 5, Fixtures.timed(MobEffects.JUMP, 100, 0, 5));
        // Two five-bottle weaves would make ten bottles, one more than the nine allowed.
        assertNone(woven5, woven5.copy());
    }

    @Test
    void instantEffectsGainPotencyPastTheCap() {
        Fixtures.newGame();
        // A cap of 1 would block a timed upgrade at amplifier 1, yet the heal below goes past it.
        LpoConfig.AMPLIFIER_LIMIT.set(1);
        ItemStack purify = new ItemStack(ModItems.PURIFY_CATALYST.get());
        // Amplifier 1 is potency 2 in these comments, so the amplifier is always one below the
        // potency.
        ItemStack heal = Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.HEAL, 1, 1));
        // One catalyst adds two potency points to an instant, past the cap: potency 2 becomes 4.
        assertEquals(List.of(3), amplifiers(compute(heal, purify)));
        // Two potency-2 potions plus a catalyst: 2 + 2 + 1 = potency 5.
        assertEquals(List.of(4), amplifiers(compute(heal, heal.copy(), purify)));
        ItemStack woven = Fixtures.woven(ModItems.WOVEN_POTION.get(), 1, Fixtures.instant(MobEffects.HEAL, 3, 1));
        WovenData merged = compute(woven, woven.copy(), purify).get(ModDataComponents.WOVEN.get());
        // Potency 7 is stored with amplifier 6, one below, the same relation the plain potions
        // above show.
        assertEquals(7, merged.effects().get(0).potency());
        assertEquals(6, merged.effects().get(0).effect().getAmplifier());
        // An instant woven layer is never the upgrade target.
        assertNone(woven, purify);
    }

    private static Game openStation() {
        return openStation(Fixtures.newGame());
    }

    private static Game openStation(Game g) {
        ServerPlayer p = g.player();
        // The stone gives the station item a solid top face to be placed on.
        g.level().setBlock(FLOOR, Blocks.STONE.defaultBlockState(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ALCHEMY_STATION.get()));
        // The first use places the station on the up face of FLOOR, which puts it at POS. The
        // second use right-clicks the new block to open the menu and screen.
        p.gameMode.useItemOn(p, g.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, hit(FLOOR));
        p.gameMode.useItemOn(p, g.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND, hit(POS));
        return g;
    }

    private static BlockHitResult hit(BlockPos pos) {
        // The hit aims at the block centre on its top face, and the last argument marks the hit as
        // not inside the block.
        return new BlockHitResult(pos.getCenter(), Direction.UP, pos, false);
    }

    private static AlchemyStationBlockEntity station(Game g) {
        return (AlchemyStationBlockEntity) g.level().getBlockEntity(POS);
    }

    /** Clicks a slot of the open container screen at its drawn place (GUI 427x240, image 176x166). */
    private static void click(AlchemyStationScreen screen, int slot) {
        Slot s = screen.getMenu().getSlot(slot);
        // The 176x166 image is centred, so its left edge is (427 - 176) / 2 = 125 and its top is
        // (240 - 166) / 2 = 37. Adding the slot offset plus 8 hits the middle of the 16-pixel slot
        // with button 0.
        screen.mouseClicked((427 - 176) / 2 + s.x + 8, (240 - 166) / 2 + s.y + 8, 0);
    }

    /** Clicks the cycle button where the screen draws it; an inactive button ignores the click. */
    private static void pressCycle(Game g, AlchemyStationScreen screen) {
        // The click lands 50, 50 into the image, at (175, 87). The tick afterwards lets the press
        // reach the station before the caller reads it.
        screen.mouseClicked((427 - 176) / 2 + 50, (240 - 166) / 2 + 50, 0);
        g.tick(1);
    }

    private static void put(Game g, int slot, ItemStack stack) {
        // Setting the carried stack and left-clicking an empty slot places the whole stack through
        // the server menu, bypassing the screen.
        g.player().containerMenu.setCarried(stack);
        g.player().containerMenu.clicked(slot, 0, ClickType.PICKUP, g.player());
    }

    /** Drops the stacks into the inputs, takes the output with a click and checks the inputs were used up. */
    private static ItemStack take(Game g, ItemStack... inputs) {
        AbstractContainerMenu menu = g.player().containerMenu;
        for (int i = 0; i < inputs.length; i++) {
            put(g, i, inputs[i]);
        }
        // A left-click on output 4 picks up the result, which must consume every input.
        menu.clicked(4, 0, ClickType.PICKUP, g.player());
        ItemStack out = menu.getCarried();
        // The carried stack is cleared so the next put or take starts with nothing in hand.
        menu.setCarried(ItemStack.EMPTY);
        for (int i = 0; i < 4; i++) {
            assertTrue(menu.getSlot(i).getItem().isEmpty(), "input " + i);
        }
        return out;
    }

    private static ItemStack compute(ItemStack... inputs) {
        // copyOf pads the inputs to the station's four slots with nulls, and setAll turns those
        // into empty stacks. The target index is passed as -1.
        ItemStack[] all = Arrays.copyOf(inputs, 4);
        Arrays.setAll(all, i -> all[i] == null ? ItemStack.EMPTY : all[i]);
        return AlchemyLogic.compute(Arrays.asList(all), -1).output();
    }

    private static void assertNone(ItemStack... inputs) {
        assertTrue(compute(inputs).isEmpty());
    }

    private static ItemStack speed(int duration, int amplifier) {
        return Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, duration, amplifier));
    }

    private static List<MobEffectInstance> effects(ItemStack stack) {
        WovenData woven = stack.get(ModDataComponents.WOVEN.get());
        // Woven stacks keep their layers in the WOVEN component, and anything else falls back to
        // the plain potion contents.
        return woven == null ? AlchemyLogic.potionEffects(stack) : woven.effects().stream().map(WovenData.WovenEffect::effect).toList();
    }

    private static List<Integer> amplifiers(ItemStack stack) {
        return effects(stack).stream().map(MobEffectInstance::getAmplifier).toList();
    }
}
