/*
 * Follows potion TNT, TNT arrows and potion TNT arrows from crafting through placing, lighting or
 * firing, to the blast. Every test except the blast-scaling one runs on a 9x9 stone floor made by
 * floor(). Items are placed with use(), arrows are shot with fire(), and the result is read from
 * the effects on pigs and from the level's list of recorded explosions. A pig at 10 health shows
 * that a blast did no damage, and an empty explosions list shows that it broke nothing.
 */
package com.brilelin.lpo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.tnt.PotionTntBlockEntity;
import com.brilelin.lpo.tnt.PrimedPotionTnt;
import com.brilelin.lpo.tnt.TntBlast;
import com.brilelin.lpo.weave.WovenData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.loading.StandInLoader.Game;

import org.junit.jupiter.api.Test;

/** J12-J14: potion TNT, TNT arrows and potion TNT arrows, from the crafting grid to the blast. */
class PotionTntTest {
    /**
     * The floor's top face is at y 0, so a block placed against the floor's top face lands at this
     * spot.
     */
    private static final BlockPos TNT = new BlockPos(0, 1, 0);

    @Test
    void craftedPotionTntKeepsItsPayloadThroughPlacingAndLighting() {
        Game g = floor();
        ServerPlayer p = g.player();
        // The 2x2 grid holds TNT and a speed potion in the first row, and a speed potion and an
        // empty slot in the second.
        ItemStack tnt = Fixtures.craft(g.level(), Fixtures.grid(2, new ItemStack(Items.TNT), speedPotion(), speedPotion(), null));
        WovenData payload = tnt.get(ModDataComponents.WOVEN.get());
        assertEquals(2, payload.potionCount());
        // The two 1000-tick speed potions appear as a single effect lasting 2000 ticks.
        assertEquals(2000, payload.effects().get(0).effect().getDuration());

        // The stack is used on the top face of the block below, so the potion TNT ends up at TNT.
        use(p, tnt, TNT.offset(0, -1, 0));
        PotionTntBlockEntity be = (PotionTntBlockEntity) g.level().getBlockEntity(TNT);
        assertEquals(payload, be.getPayload());
        // Saving into a new block entity and loading it back checks that the payload survives the
        // round trip.
        PotionTntBlockEntity loaded = new PotionTntBlockEntity(TNT, g.level().getBlockState(TNT));
        loaded.loadWithComponents(be.saveWithoutMetadata(g.level().registryAccess()), g.level().registryAccess());
        assertEquals(payload, loaded.getPayload());

        Pig pig = Fixtures.pig(g.level(), 0.5, 1, 0.5);
        // Moves the player out of the blast, so only the pig's effects are checked.
        p.setPos(30, 1, 30);
        use(p, new ItemStack(Items.FLINT_AND_STEEL), TNT);
        assertTrue(g.level().getBlockState(TNT).isAir());
        // Finds the primed entity by searching the pig's box grown by 2 blocks, which covers the
        // TNT spot.
        PrimedPotionTnt primed = g.level().getEntitiesOfClass(PrimedPotionTnt.class, pig.getBoundingBox().inflate(2)).get(0);
        // Ticking the full configured fuse sets off the blast.
        g.tick(LpoConfig.TNT_FUSE_TICKS.get());
        assertTrue(primed.isRemoved());
        assertTrue(pig.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertEquals(10.0F, pig.getHealth());
        assertTrue(g.level().explosions.isEmpty(), "the potion blast breaks nothing");
    }

    @Test
    void blastScalesToTheEdgeAndFollowsTheTargetSettings() {
        Game g = Fixtures.newGame();
        // The payload is a single jump effect of 1000 ticks at amplifier 1, from one bottle.
        WovenData payload = new WovenData(List.of(Fixtures.timed(MobEffects.JUMP, 1000, 1, 1)), 1);
        Pig centre = Fixtures.pig(g.level(), 0, 0, 0);
        Pig half = Fixtures.pig(g.level(), 2.5, 0, 0);
        // This pig sits about 5.66 blocks away, outside the radius of 5 used in the comment below.
        Pig corner = Fixtures.pig(g.level(), 4, 0, 4);
        g.player().setPos(0, 0, 1);
        LpoConfig.TNT_AFFECT_PLAYERS.set(false);
        blast(g, payload);
        assertEquals(1000, jump(centre));
        // 1 - (1 - 0.25) * 2.5 / 5 = 0.625 of the duration at half the radius.
        assertEquals(625, jump(half));
        assertEquals(0, jump(corner), "inside the box but beyond the radius");
        assertEquals(0, jump(g.player()));

        LpoConfig.TNT_AFFECT_PLAYERS.set(true);
        LpoConfig.TNT_AFFECT_MOBS.set(false);
        // Spawned after mobs were turned off, so this pig must stay unaffected even at the centre.
        Pig late = Fixtures.pig(g.level(), 0, 0, 0);
        blast(g, payload);
        assertEquals(0, jump(late));
        assertTrue(jump(g.player()) > 0);

        // Lit TNT saved and loaded again still sets off its payload.
        LpoConfig.TNT_AFFECT_MOBS.set(true);
        // A fuse of 1 means the entity rebuilt from the saved tag goes off on the next tick.
        PrimedPotionTnt primed = new PrimedPotionTnt(g.level(), 0, 0, 0, payload);
        primed.setFuse(1);
        CompoundTag tag = new CompoundTag();
        primed.save(tag);
        // The original entity is never added to the level; only the copy made from the tag takes
        // part.
        g.level().addFreshEntity(EntityType.create(tag, g.level()).orElseThrow());
        g.tick(1);
        assertTrue(jump(late) > 0);
    }

    @Test
    void tntArrowsExplodeWhereTheyHitFromBowAndDispenser() {
        Game g = floor();
        // A ring of eight arrows around one TNT gives eight TNT arrows.
        ItemStack arrows = Fixtures.craft(g.level(), ring(new ItemStack(Items.TNT)));
        assertTrue(arrows.is(ModItems.TNT_ARROW.get()));
        assertEquals(8, arrows.getCount());
        // The first pass shoots from a bow and the second fires from a dispenser; split(1) takes
        // one arrow for each pass.
        for (boolean bow : new boolean[] {true, false}) {
            // Clearing the list lets each pass count only its own explosion.
            g.level().explosions.clear();
            fire(g, arrows.split(1), bow);
            assertEquals(1, g.level().explosions.size());
            // The blast has radius 4 and TNT interaction, as checked here for a TNT arrow.
            assertEquals(4.0F, g.level().explosions.get(0).radius());
            assertEquals(Level.ExplosionInteraction.TNT, g.level().explosions.get(0).interaction());
            // The arrow must be gone once it has exploded.
            assertTrue(g.level().getEntitiesOfClass(AbstractArrow.class, g.player().getBoundingBox().inflate(20)).isEmpty());
        }
    }

    @Test
    void potionTntCaughtInATntArrowBlastPrimesWithItsPayloadOnAShortFuse() {
        Game g = floor();
        // Placed against the top of (1,0,0), so the potion TNT sits at (1,1,0), next to where the
        // arrow lands.
        use(g.player(), Fixtures.woven(ModItems.POTION_TNT.get(), 1, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 1000, 0, 1)),
                new BlockPos(1, 0, 0));
        Pig pig = Fixtures.pig(g.level(), 1.5, 1, 2.5);
        g.player().setPos(30, 1, 30);
        // The arrow lands beside the potion TNT; 40 ticks later the short fuse (at most 30) has burnt down.
        fire(g, new ItemStack(ModItems.TNT_ARROW.get()), false);
        // fire already ticked 20 times; these 20 more complete the 40-tick wait.
        g.tick(20);
        // Air here shows that the blast primed and removed the potion TNT block.
        assertTrue(g.level().getBlockState(new BlockPos(1, 1, 0)).isAir());
        assertTrue(pig.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertEquals(10.0F, pig.getHealth());
        assertEquals(1, g.level().explosions.size(), "only the arrow's: no vanilla TNT was primed");
    }

    @Test
    void potionTntArrowsCarryThePayloadIntoAHarmlessBlast() {
        Game g = floor();
        // Potion TNT without a woven payload does not match the arrow recipe.
        assertTrue(Fixtures.craft(g.level(), ring(new ItemStack(ModItems.POTION_TNT.get()))).isEmpty(), "no payload, no arrows");
        ItemStack tnt = Fixtures.woven(ModItems.POTION_TNT.get(), 1, Fixtures.timed(MobEffects.MOVEMENT_SPEED, 1000, 0, 1));
        ItemStack arrows = Fixtures.craft(g.level(), ring(tnt));
        assertEquals(8, arrows.getCount());
        // Each arrow carries exactly the WovenData of the TNT it was crafted from.
        assertEquals(tnt.get(ModDataComponents.WOVEN.get()), arrows.get(ModDataComponents.WOVEN.get()));
        for (boolean bow : new boolean[] {true, false}) {
            // A new pig each pass, discarded at the end, makes sure the effect check sees only
            // this shot.
            Pig pig = Fixtures.pig(g.level(), 0.5, 1, 2.5);
            fire(g, arrows.split(1), bow);
            assertTrue(pig.hasEffect(MobEffects.MOVEMENT_SPEED), bow ? "bow" : "dispenser");
            assertEquals(10.0F, pig.getHealth());
            pig.discard();
        }
        // Neither pass recorded an explosion, so the blast broke nothing.
        assertTrue(g.level().explosions.isEmpty());
    }

    /** A fresh game on a 9x9 stone floor at y = 0. */
    private static Game floor() {
        // Lays stone from -4 to 4 on both x and z; flag 3 updates neighbours and sends the change
        // to clients.
        Game g = Fixtures.newGame();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                g.level().setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        return g;
    }

    /** Shoots the arrow straight down from a drawn bow, or fires it down out of a dispenser, and waits. */
    private static void fire(Game g, ItemStack arrow, boolean bow) {
        ServerPlayer p = g.player();
        if (bow) {
            // Stands the player on the floor with a pitch of 90, so the arrow flies straight down.
            p.setPos(0.5, 1, 0.5);
            p.setXRot(90);
            // Puts the arrow in an inventory slot so the bow has ammunition while the bow is held
            // in the main hand.
            p.getInventory().setItem(9, arrow);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
            p.gameMode.useItem(p, g.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
            // Drawing for 20 ticks fully charges the bow before it is released.
            g.tick(20);
            p.releaseUsingItem();
        } else {
            // Calls the item's registered dispenser behaviour directly, as if a dispenser at
            // (0,3,0) faced down; no dispenser block is placed.
            DispenserBlock.DISPENSER_REGISTRY.get(arrow.getItem()).dispense(new BlockSource(g.level(), new BlockPos(0, 3, 0), Direction.DOWN), arrow);
        }
        // Gives the arrow 20 ticks to land and trigger its effect.
        g.tick(20);
    }

    private static void blast(Game g, WovenData payload) {
        // Sets off the payload at the origin with no owner.
        TntBlast.explodeHarmless(g.level(), null, 0, 0, 0, payload);
    }

    private static int jump(LivingEntity entity) {
        MobEffectInstance effect = entity.getEffect(MobEffects.JUMP);
        // Returns 0 when the effect is absent, so tests can compare durations directly.
        return effect == null ? 0 : effect.getDuration();
    }

    private static net.minecraft.world.item.crafting.CraftingInput ring(ItemStack centre) {
        ItemStack a = new ItemStack(Items.ARROW);
        // Eight arrows surround the centre slot of a 3x3 grid.
        return Fixtures.grid(3, a, a, a, a, centre, a, a, a, a);
    }

    private static ItemStack speedPotion() {
        // One speed potion lasting 1000 ticks at amplifier 0.
        return Fixtures.potion(Items.POTION, new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 1000, 0));
    }

    /** Right-clicks the top of the block with the stack in the main hand. */
    private static void use(ServerPlayer p, ItemStack stack, BlockPos pos) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit is at the block's centre on its upward face, marked as not inside the block.
        p.gameMode.useItemOn(p, p.serverLevel(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }
}
