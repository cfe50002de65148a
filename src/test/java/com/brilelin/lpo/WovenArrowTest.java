/*
 * Covers woven arrows from crafting to flight. Eight plain arrows around a woven lingering potion
 * craft eight arrows carrying the same WOVEN component. A drinkable weave or an unwoven lingering
 * potion in the centre crafts nothing. The arrows are then fired from a bow and from the dispenser
 * behaviour registered for the item. The target's speed is read through EffectLayerManager. A last
 * check ticks an arrow stuck in stone until its pickup stack turns into a plain arrow.
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.weave.WovenArrow;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J11: woven arrows crafted around a lingering weave, shot, dispensed and left in the ground. */
class WovenArrowTest {
    private static ItemStack weave(net.minecraft.world.item.Item item) {
        // A two-bottle weave holding one 2400-tick speed entry; the item passed decides whether it
        // is a potion, a lingering potion or the arrows.
        return Fixtures.woven(item, 2, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 2400, 0, 2));
    }

    private static ItemStack craftAround(StandInLoader.Game g, ItemStack center) {
        ItemStack arrow = new ItemStack(Items.ARROW);
        // Arrows fill all eight slots around the centre of a 3×3 grid, with the given stack in the
        // middle.
        return Fixtures.craft(g.level(), Fixtures.grid(3, arrow, arrow, arrow, arrow, center, arrow, arrow, arrow, arrow));
    }

    /** Ticks of the entity's active speed layer, or 0. */
    private static int speedLeft(LivingEntity entity) {
        return EffectLayerManager.activeLayers(entity).stream().filter(l -> l.holder.is(MobEffects.MOVEMENT_SPEED))
                .mapToInt(l -> l.remaining).sum();
    }

    @Test
    void arrowsCraftedAroundALingeringWeaveCarryItIntoWhatABowHits() {
        StandInLoader.Game g = Fixtures.newGame();
        ItemStack center = weave(ModItems.WOVEN_LINGERING_POTION.get());
        ItemStack arrows = craftAround(g, center);
        assertTrue(arrows.is(ModItems.WOVEN_ARROW.get()));
        assertEquals(8, arrows.getCount());
        assertEquals(center.get(ModDataComponents.WOVEN.get()), arrows.get(ModDataComponents.WOVEN.get()));
        assertTrue(craftAround(g, weave(ModItems.WOVEN_POTION.get())).isEmpty());
        assertTrue(craftAround(g, Fixtures.potion(Items.LINGERING_POTION)).isEmpty());

        Pig pig = Fixtures.pig(g.level(), 0, 0.8, 4);
        // The arrows sit in an inventory slot rather than a hand, so the bow must find them itself
        // when it looks for ammunition.
        g.player().getInventory().setItem(5, arrows);
        ItemStack bow = new ItemStack(Items.BOW);
        g.player().setItemInHand(InteractionHand.MAIN_HAND, bow);
        g.player().gameMode.useItem(g.player(), g.level(), bow, InteractionHand.MAIN_HAND);
        // A bow reaches full draw after 20 ticks of use. After release, five ticks let the arrow
        // reach the pig four blocks away.
        g.tick(20);
        g.player().releaseUsingItem();
        g.tick(5);
        // The bow found the woven arrows through the arrows tag; the hit gave an eighth of 2400 (a few ticks ago).
        assertEquals(7, arrows.getCount());
        // 2400 / 8 = 300; the tolerance of 5 covers the few ticks the layer has run since the hit.
        assertEquals(300, speedLeft(pig), 5);
    }

    @Test
    void aDispensedArrowDosesAPigAndOneInTheGroundTurnsPlainAfter600Ticks() {
        StandInLoader.Game g = Fixtures.newGame();
        // The dispenser at (10, 0, 0) faces south, toward positive z, so the pig three blocks
        // along z stands in the arrow's path.
        Pig pig = Fixtures.pig(g.level(), 10.5, 0, 3);
        ItemStack arrows = weave(ModItems.WOVEN_ARROW.get());
        arrows.setCount(2);
        DispenserBlock.DISPENSER_REGISTRY.get(ModItems.WOVEN_ARROW.get())
                .dispense(new BlockSource(g.level(), new BlockPos(10, 0, 0), Direction.SOUTH), arrows);
        g.tick(5);
        assertEquals(300, speedLeft(pig), 5);

        // A stone block in the path south of the second dispenser gives the arrow something to
        // stick in.
        g.level().setBlock(new BlockPos(0, 0, 3), Blocks.STONE.defaultBlockState(), 3);
        DispenserBlock.DISPENSER_REGISTRY.get(ModItems.WOVEN_ARROW.get())
                .dispense(new BlockSource(g.level(), new BlockPos(0, 0, 0), Direction.SOUTH), arrows);
        // A small box around the second dispenser picks out the arrow it just fired, not the
        // earlier one.
        WovenArrow arrow = g.level().getEntitiesOfClass(WovenArrow.class, new AABB(-1, -1, -1, 1, 2, 2)).get(0);
        // Ticks until the arrow stops moving, which marks it as stuck, capped at 20 ticks.
        for (int i = 0; i < 20 && arrow.getDeltaMovement().lengthSqr() > 0; i++) {
            g.tick(1);
        }
        // Stuck since the last tick: still woven after 599 ticks in the ground, a plain arrow at 600.
        g.tick(599);
        // The pickup stack is what a player would collect from the arrow, so it shows whether the
        // weave is still on it.
        assertTrue(arrow.getPickupItemStackOrigin().is(ModItems.WOVEN_ARROW.get()));
        g.tick(1);
        assertTrue(arrow.getPickupItemStackOrigin().is(Items.ARROW));
    }
}
