package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.network.DrinkDosePayload;
import com.brilelin.lpo.potion.RandomPotionManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModPotions;

import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J7: random potions brewed, drunk whole or in doses, thrown, and shown in JEI. */
class RandomPotionTest {
    /** Brews the bottle with the ingredient in a stand and returns what is in its first slot. */
    private static ItemStack brew(StandInLoader.Game g, ItemStack bottle, Item ingredient) {
        // Brewing stand slots: 0 to 2 hold bottles, 3 the ingredient, 4 the fuel. Only the first
        // bottle slot is filled.
        NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
        items.set(0, bottle);
        items.set(3, new ItemStack(ingredient));
        // doBrew is called directly, skipping fuel and brewing time.
        BrewingStandBlockEntity.doBrew(g.level(), new BlockPos(0, 0, 0), items);
        return items.get(0);
    }

    /** The active layers of an entity: every one must be a beneficial lasting effect of that length. */
    private static int layersOf(LivingEntity entity, int ticks) {
        List<EffectLayerManager.McLayer> layers = EffectLayerManager.activeLayers(entity);
        for (EffectLayerManager.McLayer layer : layers) {
            assertEquals(MobEffectCategory.BENEFICIAL, layer.holder.value().getCategory());
            // Allows for up to two ticks having passed: ticks - 2 <= remaining <= ticks.
            assertTrue(!layer.holder.value().isInstantenous() && layer.remaining <= ticks && layer.remaining > ticks - 3);
        }
        return layers.size();
    }

    private static void drinkByUse(StandInLoader.Game g, ItemStack potion) {
        g.player().setItemInHand(InteractionHand.MAIN_HAND, potion);
        g.player().gameMode.useItem(g.player(), g.level(), potion, InteractionHand.MAIN_HAND);
        // 32 ticks is the time it takes to drink a potion.
        g.tick(32);
    }

    @Test
    void brewedRandomPotionsAreStampedPerTierAndRollTheirEffectsWhenDrunk() {
        StandInLoader.Game g = Fixtures.newGame();
        ItemStack random = brew(g, PotionContents.createItemStack(Items.POTION, Potions.AWKWARD), Items.BONE_MEAL);
        assertEquals(List.of("Random Potion", "One random beneficial effect for 3:00"),
                Fixtures.tooltip(random, g.player()).subList(0, 2));
        ItemStack strong = brew(g, random.copy(), Items.GLOWSTONE_DUST);
        assertEquals(List.of("Strong Random Potion", "Two random beneficial effects for 1:30"),
                Fixtures.tooltip(strong, g.player()).subList(0, 2));
        assertEquals("Long Random Potion", brew(g, random.copy(), Items.REDSTONE).getHoverName().getString());
        // Strong does not turn into long, and a stamped bottle is left as it is, not stamped again.
        assertSame(strong, brew(g, strong, Items.REDSTONE));

        // Drinking the bottle rolls one effect for its full time (a tick has run since) and leaves the glass.
        drinkByUse(g, random);
        assertTrue(g.player().getMainHandItem().is(Items.GLASS_BOTTLE));
        // 3600 ticks is the 3:00 shown on the tooltip, at 20 ticks a second.
        assertEquals(1, layersOf(g.player(), 3600));
        // A fresh game, so layers from the first drink are not counted.
        drinkByUse(g = Fixtures.newGame(), strong);
        // 1800 ticks is the 1:30 shown for the strong tier.
        assertEquals(2, layersOf(g.player(), 1800));
    }

    @Test
    void dosesDrainTheRemainingTicksUntilTheBottleIsEmpty() {
        StandInLoader.Game g = Fixtures.newGame();
        ServerPlayer player = g.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, RandomPotionManager.create(Items.POTION, RandomPotionManager.Tier.NORMAL));
        PacketDistributor.sendToServer(new DrinkDosePayload(0, 0));
        // The first dose left 1800 of the bottle's 3600 ticks, shown as 1:30.
        assertEquals(1800, player.getMainHandItem().get(ModDataComponents.RANDOM_DOSE.get()));
        assertTrue(Fixtures.tooltip(player.getMainHandItem(), player).contains("Time left: 1:30"));
        assertEquals(1, layersOf(player, 1800));
        PacketDistributor.sendToServer(new DrinkDosePayload(0, 2, 600));
        // 1800 - 600 = 1200 ticks left after this dose.
        assertEquals(1200, RandomPotionManager.remainingTicks(player.getMainHandItem()));
        // Full drinks what is left and hands back the glass; the swigs add up to the whole bottle.
        PacketDistributor.sendToServer(new DrinkDosePayload(0, 1));
        assertTrue(player.getMainHandItem().is(Items.GLASS_BOTTLE));
        // 1800 + 600 + 1200 = 3600, the whole bottle.
        assertEquals(3600, EffectLayerManager.getData(player).layers().stream().mapToInt(l -> l.remaining).sum());
    }

    @Test
    void aThrownRandomSplashPotionRollsItsEffectOnImpact() {
        StandInLoader.Game g = Fixtures.newGame();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                // The floor sits at y = -1, so the potion lands right below the player.
                g.level().setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        Pig pig = Fixtures.pig(g.level(), 0, 0, 1);
        ItemStack splash = RandomPotionManager.create(Items.SPLASH_POTION, RandomPotionManager.Tier.NORMAL);
        // The potion is thrown straight down.
        g.player().setXRot(90);
        g.player().setItemInHand(InteractionHand.MAIN_HAND, splash);
        g.player().gameMode.useItem(g.player(), g.level(), splash, InteractionHand.MAIN_HAND);
        g.tick(40);
        // The bottle carries no effects of its own: the pig's effect was rolled when it landed.
        assertEquals(1, pig.getActiveEffects().size());
        assertEquals(MobEffectCategory.BENEFICIAL, pig.getActiveEffects().iterator().next().getEffect().value().getCategory());
    }

    @Test
    void jeiListsTheNineRandomPotionBrews() {
        List<Object> recipes = StandInLoader.load().jeiRecipes().get(RecipeTypes.BREWING);
        // The count must follow the list of random potion brews that JEI shows.
        assertEquals(9, recipes.size());
        for (Object o : recipes) {
            IJeiBrewingRecipe recipe = (IJeiBrewingRecipe) o;
            ItemStack input = recipe.getPotionInputs().get(0);
            ItemStack output = recipe.getPotionOutput();
            Item ingredient = recipe.getIngredients().get(0).getItem();
            // Bone meal starts from awkward and gives the normal tier; glowstone and redstone start from it.
            assertSame(input.getItem(), output.getItem());
            assertTrue(input.get(DataComponents.POTION_CONTENTS).is(ingredient == Items.BONE_MEAL ? Potions.AWKWARD : ModPotions.RANDOM));
            // Each ingredient's place in this list must match the tier's ordinal, so the tier
            // order has to follow bone meal, glowstone, redstone.
            assertEquals(List.of(Items.BONE_MEAL, Items.GLOWSTONE_DUST, Items.REDSTONE).indexOf(ingredient),
                    RandomPotionManager.tierOf(output).ordinal());
            assertTrue(RandomPotionManager.hasDescription(output));
        }
    }
}
