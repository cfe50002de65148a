// Stand-in for Minecraft's TntBlock: lit by flint and steel through onCaughtFire, or caught in an explosion, it becomes primed TNT.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class TntBlock extends Block {
    public static final MapCodec<TntBlock> CODEC = simpleCodec(TntBlock::new);

    public TntBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<TntBlock> codec() {
        return CODEC;
    }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {
        if (!level.isClientSide) {
            PrimedTnt primed = new PrimedTnt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, igniter);
            level.addFreshEntity(primed);
            // No prime-fuse game event is emitted here, unlike Minecraft.
            level.playSound(null, primed.getX(), primed.getY(), primed.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /** Caught in another explosion, TNT is primed with a short random fuse: an eighth to three eighths of the normal one. */
    @Override
    public void wasExploded(Level level, BlockPos pos, Explosion explosion) {
        if (!level.isClientSide) {
            PrimedTnt primed = new PrimedTnt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, null);
            int fuse = primed.getFuse();
            primed.setFuse(fuse / 8 + level.random.nextInt(fuse / 4));
            level.addFreshEntity(primed);
        }
    }

    /** Flint and steel lights the block, which is then removed. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        // Only flint and steel lights it, and it takes no damage; Minecraft also accepts a fire
        // charge, used up on lighting, and wears down the flint and steel.
        if (!stack.is(Items.FLINT_AND_STEEL)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        }
        onCaughtFire(state, level, pos, hitResult.getDirection(), player);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }
}
