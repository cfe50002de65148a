/*
 * Places the potion TNT block and names and describes the item from its WOVEN payload. On
 * placement, the stack's payload is copied into the new PotionTntBlockEntity after the base
 * placement logic runs. getName and appendHoverText both read the same component; getName needs
 * effects to be present, while the tooltip needs only the component.
 */
package com.brilelin.lpo.tnt;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.weave.WovenData;
import com.brilelin.lpo.weave.WovenDataHelper;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Item for the placeable potion TNT block; the payload rides the WOVEN data component. */
public class PotionTntBlockItem extends BlockItem {
    public PotionTntBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean updateCustomBlockEntityTag(BlockPos pos, Level level, @Nullable Player player,
                                                 ItemStack stack, BlockState state) {
        // super runs first, so any block entity data it applies from the stack comes before the
        // payload is set. The payload is set afterward, so that earlier data cannot replace it.
        // The base return value is passed through unchanged.
        boolean placed = super.updateCustomBlockEntityTag(pos, level, player, stack, state);
        WovenData payload = stack.get(ModDataComponents.WOVEN.get());
        // Without a WOVEN component, the block entity keeps whatever payload it already had.
        // setPayload is called only when the position really holds a PotionTntBlockEntity.
        if (payload != null && level.getBlockEntity(pos) instanceof PotionTntBlockEntity be) {
            be.setPayload(payload);
        }
        return placed;
    }

    @Override
    public Component getName(ItemStack stack) {
        WovenData payload = stack.get(ModDataComponents.WOVEN.get());
        if (payload != null && !payload.effects().isEmpty()) {
            // The generated payload name fills the argument of the named translation. A missing
            // component or an empty effects list falls back to the plain block name.
            return Component.translatable("item.lunalaces_potion_overhaul.potion_tnt.named",
                    WovenDataHelper.buildName(payload));
        }
        return Component.translatable("block.lunalaces_potion_overhaul.potion_tnt");
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        WovenData payload = stack.get(ModDataComponents.WOVEN.get());
        // The payload header appears whenever the component exists, even when its effects list is
        // empty.
        if (payload != null) {
            tooltip.add(Component.translatable("lunalaces_potion_overhaul.tnt.payload")
                    .withStyle(ChatFormatting.GRAY));
            WovenDataHelper.appendTooltip(payload, tooltip);
        }
    }
}
