/*
 * Checks the tooltip lines the mod adds to potions. A line starting "Category: " is built from the
 * effects, and plain water gets none. Woven potions write their own category line. After one dose
 * is drunk through DrinkDosePayload, a "Half a bottle left" line appears only when the dose left
 * comes to half a bottle. Tooltips are read as plain strings from Fixtures.tooltip, so lines show
 * translation keys such as "effect.none".
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.network.DrinkDosePayload;
import com.brilelin.lpo.potion.RandomPotionManager;
import com.brilelin.lpo.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInLoader.Game;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J16: potion tooltips name the categories, a half bottle and what is left of a random potion. */
class TooltipTest {
    private static List<String> categoryLines(ItemStack stack, Game g) {
        // Keeps only the category lines, so an empty list means the stack shows no category at
        // all, and two lines would mean a category line was added twice.
        return Fixtures.tooltip(stack, g.player()).stream().filter(line -> line.startsWith("Category: ")).toList();
    }

    @Test
    void potionsAndWeavesShowOneCategoryLine() {
        Game g = Fixtures.newGame();
        assertEquals(List.of("Category: ■ Exploration"),
                categoryLines(Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600)), g));
        // Strength and regeneration fall in different categories, yet both are joined on one line;
        // the list must still have exactly one element.
        assertEquals(List.of("Category: ■ Combat ■ Utility"), categoryLines(Fixtures.potion(Items.SPLASH_POTION,
                new MobEffectInstance(MobEffects.DAMAGE_BOOST, 600), new MobEffectInstance(MobEffects.REGENERATION, 600)), g));
        // A plain water bottle has no category, and keeps its "no effects" line.
        ItemStack water = new ItemStack(Items.POTION);
        assertEquals(List.of(), categoryLines(water, g));
        // Filtering to category lines alone would not show that the vanilla "no effects" line
        // survives, so the full tooltip is searched for its key.
        assertTrue(Fixtures.tooltip(water, g.player()).contains("effect.none"));
        // The weave writes its own line, in category order; the tooltip event adds none.
        assertEquals(List.of("Category: ■ Combat ■ Exploration"), categoryLines(Fixtures.woven(ModItems.WOVEN_POTION.get(), 2,
                Fixtures.timed(MobEffects.MOVEMENT_SPEED, 600, 0, 1), Fixtures.timed(MobEffects.DAMAGE_BOOST, 600, 0, 1)), g));
    }

    @Test
    void randomAndOpenedPotionsTellWhatIsLeft() {
        Game g = Fixtures.newGame();
        ServerPlayer p = g.player();
        ItemStack random = RandomPotionManager.create(Items.POTION, RandomPotionManager.Tier.NORMAL);
        List<String> full = Fixtures.tooltip(random, p);
        // A fresh random potion must not fall back to the "no effects" line, must still name its
        // category, and shows no "Time left" line before any of it is drunk.
        assertFalse(full.contains("effect.none"));
        assertTrue(full.contains("Category: ■ Exploration"));
        assertTrue(full.stream().noneMatch(line -> line.startsWith("Time left")));

        // Half of 600 ticks leaves two dose units; half of 3 ticks leaves one, which is half a bottle.
        p.setItemInHand(InteractionHand.MAIN_HAND, Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.JUMP, 600)));
        PacketDistributor.sendToServer(new DrinkDosePayload(0, 0, 0));
        assertFalse(Fixtures.tooltip(p.getMainHandItem(), p).contains("Half a bottle left"));
        // Three ticks is chosen so that halving leaves a single dose unit, the smallest amount
        // that still counts as half a bottle.
        p.setItemInHand(InteractionHand.MAIN_HAND, Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.JUMP, 3)));
        PacketDistributor.sendToServer(new DrinkDosePayload(0, 0, 0));
        assertTrue(Fixtures.tooltip(p.getMainHandItem(), p).contains("Half a bottle left"));
    }
}
