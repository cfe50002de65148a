package com.brilelin.lpo.tnt;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * TNT that holds a potion payload in its {@link PotionTntBlockEntity}. Fire, flint and steel and
 * redstone light TNT through {@code onCaughtFire}; another explosion primes it through
 * {@code onBlockExploded}. Both are overridden to prime potion TNT instead.
 */
public class PotionTntBlock extends TntBlock implements EntityBlock {
    // Typed as TntBlock because TntBlock.codec() returns MapCodec<TntBlock>; it still builds potion TNT.
    public static final MapCodec<TntBlock> CODEC = simpleCodec(PotionTntBlock::new);

    public PotionTntBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<TntBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PotionTntBlockEntity(pos, state);
    }

    /**
     * Spawns primed potion TNT carrying the block's payload. The callers remove the block right
     * after, so the payload is read here while the block entity still exists.
     */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction direction, @Nullable LivingEntity igniter) {
        // Only the server spawns the primed entity.
        if (level.isClientSide) {
            return;
        }
        PrimedPotionTnt primed = primed(level, pos);
        // This path keeps the full configured fuse from the constructor.
        level.addFreshEntity(primed);
        level.playSound(null, primed.getX(), primed.getY(), primed.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Caught in another explosion, TNT is primed with a short random fuse, an eighth to three
     * eighths of the normal one. NeoForge removes the block before {@code wasExploded}, where
     * vanilla TNT primes, so potion TNT primes here while its block entity still holds the payload.
     */
    @Override
    public void onBlockExploded(BlockState state, Level level, BlockPos pos, Explosion explosion) {
        if (!level.isClientSide) {
            PrimedPotionTnt primed = primed(level, pos);
            int fuse = primed.getFuse();
            // With an 80-tick fuse this gives 10 plus 0 to 19, so 10 to 29 ticks.
            primed.setFuse(fuse / 8 + level.random.nextInt(fuse / 4));
            level.addFreshEntity(primed);
        }
        // The block is cleared only after priming, so the payload was already read. Flag 3 updates
        // neighbours and clients.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    private static PrimedPotionTnt primed(Level level, BlockPos pos) {
        // If there is no potion TNT block entity, the result has no payload and its blast gives
        // only sound and particles.
        PotionTntBlockEntity blockEntity = level.getBlockEntity(pos) instanceof PotionTntBlockEntity be ? be : null;
        // Centred on the block horizontally, at its bottom face.
        return new PrimedPotionTnt(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
                blockEntity != null ? blockEntity.getPayload() : null);
    }
}
