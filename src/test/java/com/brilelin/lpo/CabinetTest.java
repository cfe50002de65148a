/*
 * Exercises the potion cabinet item through its client screen in a test game. give puts the
 * cabinet in the selected hotbar slot with other stacks after it, open uses the item to show the
 * cabinet screen, and click presses the middle of a menu slot. The tests check which items the
 * cabinet slots accept, drinking a dose from a slot through the dose picker, hiding slots with the
 * category filter, and that the cabinet's own hotbar slot cannot move. Closing and reopening shows
 * that contents and filter are kept, with the contents saved in the held item's cabinet component.
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.cabinet.CabinetContents;
import com.brilelin.lpo.cabinet.PotionCabinetMenu;
import com.brilelin.lpo.client.DoseSelectScreen;
import com.brilelin.lpo.client.PotionCabinetScreen;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;

import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader.Game;

import org.junit.jupiter.api.Test;

/** J15: the potion cabinet stores bottles, filters them by category and lets the player drink from a slot. */
class CabinetTest {
    /** The 176x168 cabinet window is centred on the 427x240 GUI. */
    private static final int LEFT = (427 - 176) / 2;
    /**
     * TOP works out to (240 - 168) / 2 = 36, while LEFT is (427 - 176) / 2 = 125.
     */
    private static final int TOP = (240 - 168) / 2;

    /** Puts a cabinet in hotbar slot 0 (selected) and these stacks from slot 1 on. */
    private static void give(Game g, ItemStack... stacks) {
        // The cabinet takes the main hand, hotbar slot 0, which is why the other stacks start at
        // slot 1, shown as menu slot 55.
        g.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.POTION_CABINET.get()));
        for (int i = 0; i < stacks.length; i++) {
            g.player().getInventory().setItem(i + 1, stacks[i]);
        }
    }

    private static PotionCabinetScreen open(Game g) {
        ServerPlayer p = g.player();
        // Using the cabinet item opens its menu, and the assertion also fails if any other screen
        // appears.
        p.gameMode.useItem(p, g.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        return assertInstanceOf(PotionCabinetScreen.class, g.client().screen);
    }

    /** Clicks the middle of a menu slot: cabinet 0..26, inventory 27..53, hotbar 54..62. */
    private static void click(PotionCabinetScreen screen, int slot, int button) {
        screen.mouseClicked(LEFT + screen.getMenu().getSlot(slot).x + 8, TOP + screen.getMenu().getSlot(slot).y + 8, button);
    }

    private static ItemStack potion(MobEffectInstance effect) {
        return Fixtures.potion(Items.POTION, effect);
    }

    @Test
    void aDoseIsDrunkFromACabinetSlotAndTheContentsAreKept() {
        Game g = Fixtures.newGame();
        give(g, potion(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600)).copyWithCount(2));
        ServerPlayer p = g.player();
        PotionCabinetScreen screen = open(g);
        // Menu slot 55 is hotbar slot 1. Picking up the two speed potions and clicking cabinet
        // slot 0 stores both of them.
        click(screen, 55, 0);
        click(screen, 0, 0);
        assertEquals(2, screen.getMenu().getSlot(0).getItem().getCount());

        // A right-click (button 1) on a stored potion opens the dose picker rather than splitting
        // the stack.
        click(screen, 0, 1);
        DoseSelectScreen dose = assertInstanceOf(DoseSelectScreen.class, g.client().screen);
        ((Button) dose.children().get(0)).onPress();
        // After the picker's first button the cabinet screen returns. 300 ticks is half of the
        // potion's 600.
        assertSame(screen, g.client().screen);
        assertEquals(300, p.getEffect(MobEffects.MOVEMENT_SPEED).getDuration());
        // One bottle leaves the slot; the opened one goes to the inventory.
        assertTrue(p.getInventory().getItem(1).has(ModDataComponents.DOSE.get()));

        // Key code 256 is Escape in GLFW. It closes the screen, which writes the contents onto the
        // held cabinet.
        screen.keyPressed(256, 0, 0);
        assertNull(g.client().screen);
        CabinetContents saved = p.getMainHandItem().get(ModDataComponents.CABINET_CONTENTS.get());
        // One of the two bottles is left in the slot after the opened one went to the inventory.
        assertEquals(1, saved.items().get(0).getCount());
        // A tick is taken before reopening so the close has finished first.
        g.tick(1);
        assertEquals(1, open(g).getMenu().getSlot(0).getItem().getCount());
    }

    @Test
    void onlyBottlesGoInAndTheFilterHidesOtherCategories() {
        Game g = Fixtures.newGame();
        give(g, new ItemStack(Items.STONE), new ItemStack(Items.GLASS_BOTTLE),
                Fixtures.woven(ModItems.WOVEN_POTION.get(), 2, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 600, 0, 2)),
                potion(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600)));
        PotionCabinetScreen screen = open(g);
        PotionCabinetMenu menu = screen.getMenu();
        click(screen, 55, 0);
        click(screen, 0, 0);
        // The stone is refused, so cabinet slot 0 stays empty.
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        // The carried stone goes back to slot 55. The loop then moves hotbar slots 2 to 4 (bottle,
        // weave, strength) into cabinet slots 0 to 2.
        click(screen, 55, 0);
        for (int i = 0; i < 3; i++) {
            click(screen, 56 + i, 0);
            click(screen, i, 0);
        }
        assertTrue(menu.getSlot(1).getItem().is(ModItems.WOVEN_POTION.get()));

        // Combat: the speed weave hides, the bottle without a category and the strength potion stay.
        ((Button) screen.children().get(1)).onPress();
        g.tick(1);
        // Child 1 sets filter 1, and the pressed button turns inactive to mark the current choice.
        assertEquals(1, menu.currentFilter());
        assertTrue(menu.getSlot(0).isActive());
        assertFalse(menu.getSlot(1).isActive());
        assertTrue(menu.getSlot(2).isActive());
        assertFalse(((Button) screen.children().get(1)).active);
        // Right-clicking the hidden weave opens no picker, so the cabinet screen stays.
        click(screen, 1, 1);
        assertSame(screen, g.client().screen);

        screen.keyPressed(256, 0, 0);
        g.tick(1);
        // After reopening, filter 1 is kept and the weave still sits hidden in slot 1.
        menu = open(g).getMenu();
        assertEquals(1, menu.currentFilter());
        assertFalse(menu.getSlot(1).isActive());
        assertTrue(menu.getSlot(1).getItem().is(ModItems.WOVEN_POTION.get()));
    }

    @Test
    void theCabinetsOwnSlotStaysPut() {
        Game g = Fixtures.newGame();
        give(g);
        ItemStack cabinet = g.player().getMainHandItem();
        g.player().getInventory().setItem(9, potion(new MobEffectInstance(MobEffects.JUMP, 600)));
        PotionCabinetScreen screen = open(g);
        // Clicking slot 54, the cabinet's own hotbar slot, picks nothing up.
        click(screen, 54, 0);
        assertTrue(screen.getMenu().getCarried().isEmpty());

        // Key 1 over an inventory slot would swap it with the cabinet's hotbar slot; key 2 swaps with slot 1.
        g.client().renderFrame(LEFT + 8 + 8, TOP + 84 + 8);
        // GLFW code 49 is the 1 key. The swap with hotbar slot 0 is refused, so the same cabinet
        // object stays there.
        screen.keyPressed(49, 0, 0);
        assertSame(cabinet, g.player().getInventory().getItem(0));
        // Code 50 is the 2 key, which swaps the potion from inventory slot 9 into hotbar slot 1.
        screen.keyPressed(50, 0, 0);
        assertTrue(g.player().getInventory().getItem(1).is(Items.POTION));
        assertSame(screen, g.client().screen);
    }
}
