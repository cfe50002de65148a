// Stand-in for Minecraft's BlockEntityType: a registered kind of block entity; the blocks make their own through newBlockEntity.
package net.minecraft.world.level.block.entity;

import com.mojang.datafixers.types.Type;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private BlockEntityType() {
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    /** The factory and the valid blocks are not kept: nothing here makes a block entity from its type. */
    public static final class Builder<T extends BlockEntity> {
        private Builder() {
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>();
        }

        /** The data-fixer type is not used here. */
        public BlockEntityType<T> build(@Nullable Type<?> dataType) {
            return new BlockEntityType<>();
        }
    }
}
