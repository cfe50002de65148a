// Stand-in for Minecraft's ServerPlayerGameMode: a player's right-clicks with an item, in the air or on a block, and breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Breaks the block; in survival it drops its loot when the held tool is correct for it. */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        return player.level().destroyBlock(pos, !player.getAbilities().instabuild && player.hasCorrectToolForDrops(state));
    }

    /** NeoForge's RightClickItem event comes first; then the stack's use, whose result takes the hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Item cooldowns are not checked; Minecraft returns PASS while the item is on cooldown.
        int count = stack.getCount();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.getCount() == count) {
            return holder.getResult();
        }
        player.setItemInHand(hand, result.isEmpty() ? ItemStack.EMPTY : result);
        return holder.getResult();
    }

    /** The block's own use first, then the item's use on it. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        // Sneaking is not read; Minecraft skips the block's use for a sneaking player holding an
        // item.
        ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hitResult);
        if (itemResult.consumesAction()) {
            return itemResult.result();
        }
        if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult blockResult = state.useWithoutItem(level, player, hitResult);
            if (blockResult.consumesAction()) {
                return blockResult;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }
}
