package com.brilelin.lpo.tnt;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * TNT that holds a potion payload in its {@link PotionTntBlockEntity}. Every vanilla way of lighting
 * TNT ends in {@code onCaughtFire}, so overriding it is enough to prime potion TNT instead.
 */
public class PotionTntBlock extends TntBlock implements EntityBlock {
    public static final MapCodec<PotionTntBlock> CODEC = simpleCodec(PotionTntBlock::new);

    public PotionTntBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TntBlock> codec() {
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
        if (level.isClientSide) {
            return;
        }
        PotionTntBlockEntity blockEntity = level.getBlockEntity(pos) instanceof PotionTntBlockEntity be ? be : null;
        PrimedPotionTnt primed = new PrimedPotionTnt(level, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
                blockEntity != null ? blockEntity.getPayload() : null);
        level.addFreshEntity(primed);
        level.playSound(null, primed.getX(), primed.getY(), primed.getZ(), SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
