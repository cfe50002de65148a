// Stand-in for Minecraft's BlockItem: places its block where it is used, then lets the item fill the block entity.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // Always the default state; Minecraft asks the block for a placement state and fails on
        // none.
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, 11);
        ItemStack stack = context.getItemInHand();
        updateCustomBlockEntityTag(pos, level, context.getPlayer(), stack, state);
        stack.consume(1, context.getPlayer());
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** The stand-in has no saved block-entity data on items, so there is nothing to copy here. */
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, @Nullable Player player, ItemStack stack,
            BlockState state) {
        return false;
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
