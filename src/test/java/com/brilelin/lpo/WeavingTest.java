/*
 * Exercises the weaving recipe and the three woven item forms. Crafting grids built by Fixtures
 * are matched through the level's recipe manager, and the result's tooltip, name or WOVEN
 * component is compared. Leftovers come from the same matched recipe. Drinking, splash and
 * lingering tests use the item through the player's game mode and tick the game. They then read
 * how much of the speed layer is left through EffectLayerManager. Splash and lingering tests first
 * lay a stone floor and aim the player straight down, so the bottle lands among the pigs.
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.weave.WovenAreaEffectCloud;
import com.brilelin.lpo.weave.WovenThrownPotion;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J9 and J10: weaving potions together, then drinking, splashing and lingering the woven ones. */
class WeavingTest {
    /**
     * Entity search box reaching 50 blocks from the origin each way, wide enough to find the
     * thrown bottle or cloud wherever it lands in these small scenes.
     */
    private static final AABB WORLD = new AABB(-50, -50, -50, 50, 50, 50);

    private static ItemStack speed(Item item) {
        // 3600 ticks is three minutes; two such bottles woven together show as 6:00 in the
        // tooltip, since like speeds add their time.
        return Fixtures.potion(item, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 3600));
    }

    /** What the crafting grid hands back besides the result. */
    private static List<ItemStack> leftovers(StandInLoader.Game g, CraftingInput input) {
        // orElseThrow fails the test outright if no recipe matches; getRemainingItems returns one
        // stack per slot of the input, so the first test expects four entries for its filled 2×2
        // corner.
        return g.level().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, g.level()).orElseThrow()
                .value().getRemainingItems(input);
    }

    /** The remaining ticks of the entity's active layer of speed, or 0. */
    private static int speedLeft(LivingEntity entity) {
        // Only active layers are summed, so waiting layers queued behind the active one never
        // count here. An entity with no speed layer gives 0.
        return EffectLayerManager.activeLayers(entity).stream().filter(l -> l.holder.is(MobEffects.MOVEMENT_SPEED))
                .mapToInt(l -> l.remaining).sum();
    }

    private static StandInLoader.Game gameWithFloor() {
        StandInLoader.Game g = Fixtures.newGame();
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 5; z++) {
                // An 11×11 stone floor just below y=0 so a bottle dropped near the origin breaks
                // on it; flag 3 updates neighbours and sends the change to clients.
                g.level().setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        return g;
    }

    private static void use(StandInLoader.Game g, ItemStack stack) {
        g.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The stack is put in the main hand first because useItem acts on whatever the player
        // holds, like a right click; drinking still needs ticks afterwards to finish.
        g.player().gameMode.useItem(g.player(), g.level(), stack, InteractionHand.MAIN_HAND);
    }

    @Test
    void craftingPotionsOfOneFormWeavesThemWithMergedEffects() {
        StandInLoader.Game g = Fixtures.newGame();
        CraftingInput input = Fixtures.grid(3, Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.HEAL, 1, 0)),
                speed(Items.POTION), null, speed(Items.POTION),
                Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.HEAL, 1, 1)), null, null, null, null);
        ItemStack woven = Fixtures.craft(g.level(), input);
        assertTrue(woven.is(ModItems.WOVEN_POTION.get()));
        // Like speeds add their time, instant healing adds its potency (1 + 2).
        assertEquals(List.of("effect.minecraft.speed ×2 + effect.minecraft.instant_health ×2", "Woven from 4 bottles",
                "effect.minecraft.speed I (6:00) from 2 bottles", "effect.minecraft.instant_health III from 2 bottles",
                "Category: ■ Exploration ■ Utility"), Fixtures.tooltip(woven, g.player()));
        // One bottle goes into the weave; each other potion slot gives its glass back.
        assertEquals(List.of(true, true, true, false), leftovers(g, input).stream().map(s -> s.is(Items.GLASS_BOTTLE)).toList());
    }

    @Test
    void weavingKeepsTheFormWeighsWovenBottlesAndRefusesBadGrids() {
        StandInLoader.Game g = Fixtures.newGame();
        CraftingInput splash = Fixtures.grid(2, speed(Items.SPLASH_POTION), speed(Items.SPLASH_POTION));
        ItemStack woven = Fixtures.craft(g.level(), splash);
        assertTrue(woven.is(ModItems.WOVEN_SPLASH_POTION.get()));
        assertEquals("Splash effect.minecraft.speed ×2", woven.getHoverName().getString());
        // Unlike drinkable potions, splash bottles give no glass back, so every leftover slot is
        // empty.
        assertTrue(leftovers(g, splash).stream().allMatch(ItemStack::isEmpty));
        assertEquals("Lingering effect.minecraft.speed ×2", Fixtures.craft(g.level(),
                Fixtures.grid(2, speed(Items.LINGERING_POTION), speed(Items.LINGERING_POTION))).getHoverName().getString());

        // A woven potion weighs its bottles: 7 + 2 fill the nine, yet it is one glass, so the three
        // glasses in the grid give two back.
        CraftingInput full = Fixtures.grid(3, wovenSpeed(7), speed(Items.POTION), speed(Items.POTION));
        // 7 from the woven bottle plus 1 for each plain speed potion gives 9, the most a weave may
        // hold.
        assertEquals(9, Fixtures.craft(g.level(), full).get(ModDataComponents.WOVEN.get()).potionCount());
        assertEquals(List.of(true, true, false), leftovers(g, full).stream().map(s -> s.is(Items.GLASS_BOTTLE)).toList());
        // Each grid is refused for its own reason: 8 + 1 + 1 is ten bottles, drinkable and splash
        // forms are mixed, a lone woven bottle has nothing to weave with, and redstone is not a
        // potion.
        for (CraftingInput refused : List.of(Fixtures.grid(3, wovenSpeed(8), speed(Items.POTION), speed(Items.POTION)),
                Fixtures.grid(2, speed(Items.POTION), speed(Items.SPLASH_POTION)), Fixtures.grid(1, wovenSpeed(5)),
                Fixtures.grid(3, speed(Items.POTION), speed(Items.POTION), new ItemStack(Items.REDSTONE)))) {
            assertTrue(Fixtures.craft(g.level(), refused).isEmpty());
        }
    }

    private static ItemStack wovenSpeed(int bottles) {
        // The bottle count goes both to the weave and to its speed entry, so the item's total and
        // the effect's share agree.
        return Fixtures.woven(ModItems.WOVEN_POTION.get(), bottles, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 2400, 0, bottles));
    }

    @Test
    void drinkingAWovenPotionLayersItsEffectsAndLeavesTheGlass() {
        StandInLoader.Game g = Fixtures.newGame();
        use(g, wovenSpeed(2));
        // Drinking a potion takes 32 ticks of use. The 2400-tick layer has then run one tick,
        // leaving 2399, and the hand holds the empty glass.
        g.tick(32);
        assertTrue(g.player().getMainHandItem().is(Items.GLASS_BOTTLE));
        assertEquals(2399, speedLeft(g.player()));
    }

    @Test
    void aWovenSplashGivesFullTimeOnADirectHitAndLessFartherOut() {
        StandInLoader.Game g = gameWithFloor();
        Pig hit = Fixtures.pig(g.level(), 0, 0, 0);
        Pig near = Fixtures.pig(g.level(), 2.5, 0, 0.8);
        // Looking straight down makes the thrown bottle fall onto the floor rather than fly off.
        g.player().setXRot(90);
        use(g, Fixtures.woven(ModItems.WOVEN_SPLASH_POTION.get(), 1, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 2400, 0, 1)));
        WovenThrownPotion thrown = g.level().getEntitiesOfClass(WovenThrownPotion.class, WORLD).get(0);
        // Ticks until the bottle breaks and removes itself, capped at 20 ticks so a miss fails
        // rather than loops.
        for (int i = 0; i < 20 && !thrown.isRemoved(); i++) {
            g.tick(1);
        }
        // Time falls linearly from full at the splash point to none at 4 blocks. A pig 2 blocks
        // out, for example, gets 2400 × (1 − 2/4) = 1200.
        double expected = 2400 * (1 - Math.sqrt(thrown.distanceToSqr(near)) / 4);
        // The hit pig is 1.5 blocks from the splash yet gets all of it (one tick has run since).
        assertEquals(2399, speedLeft(hit));
        // The one tick already run takes 1 off. The 0.5 tolerance covers the layer holding whole
        // ticks while the expected value is fractional.
        assertEquals(expected - 1, speedLeft(near), 0.5);
    }

    @Test
    void aWovenLingeringCloudDosesAQuarterWithACooldownAndSurvivesSaving() {
        StandInLoader.Game g = gameWithFloor();
        Pig pig = Fixtures.pig(g.level(), 1.5, 0, 0.6);
        g.player().setXRot(90);
        use(g, Fixtures.woven(ModItems.WOVEN_LINGERING_POTION.get(), 1, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 2400, 0, 1)));
        g.player().setPos(30, 0, 30);
        // Ticks until the cloud first doses the pig, capped at 60 ticks.
        for (int i = 0; i < 60 && speedLeft(pig) == 0; i++) {
            g.tick(1);
        }
        WovenAreaEffectCloud cloud = g.level().getEntitiesOfClass(WovenAreaEffectCloud.class, WORLD).get(0);
        // A quarter of 2400, less the tick already run; the cloud lost half a block on use and a bit per tick.
        assertEquals(599, speedLeft(pig));
        assertEquals(2.495F, cloud.getRadius(), 0.001F);
        g.tick(19);
        // Nineteen more ticks drain 599 to 580 without a new dose, because the pig is still in its
        // cooldown.
        assertEquals(580, speedLeft(pig));
        g.tick(1);
        // On the twentieth tick the cooldown ends: 580 − 1 + 600 gives 1179.
        assertEquals(1179, speedLeft(pig));
        // A cloud rebuilt from its save still carries the weave and doses the pig it has not met.
        CompoundTag tag = new CompoundTag();
        // The cloud is saved and then discarded, so the one built from the tag is the only cloud
        // left. EntityType.create reads the entity type back from the saved tag.
        cloud.save(tag);
        cloud.discard();
        g.level().addFreshEntity(EntityType.create(tag, g.level()).orElseThrow());
        g.tick(5);
        assertEquals(1179 - 5 + 600, speedLeft(pig));
    }
}
