package com.brilelin.lpo.alchemy;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The alchemy station block. Using it opens the station's menu; breaking it drops the inputs.
 */
public class AlchemyStationBlock extends BaseEntityBlock {
    /**
     * The block has no properties of its own to save, so the codec rebuilds it from its Properties
     * alone.
     */
    public static final MapCodec<AlchemyStationBlock> CODEC = simpleCodec(AlchemyStationBlock::new);

    public AlchemyStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlchemyStationBlockEntity(pos, state);
    }

    /** A plain block model, unlike the invisible default of block-entity blocks. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens the menu. The client just reports success below, so the hand still
        // swings.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof AlchemyStationBlockEntity station) {
            // The position is what AlchemyStationMenu's client constructor reads back.
            serverPlayer.openMenu(station, buf -> buf.writeBlockPos(pos));
        }
        // Success on the client swings the arm; the server side consumes the interaction.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Drops the four input slots before the block entity goes. Slot 4 only shows what the inputs
     * would make, so dropping it as well would duplicate them.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only when the block itself is replaced, so a change of state alone keeps the inputs
        // in place.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AlchemyStationBlockEntity station) {
            for (int slot = 0; slot < AlchemyLogic.INPUT_SLOT_COUNT; slot++) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), station.getItem(slot));
            }
        }
        // The drops above come first, while the block entity and its items still exist.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
