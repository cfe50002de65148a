package com.brilelin.lpo.weave;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.tags.PotionTagManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Shared behavior for the three woven potion forms (drinkable / splash /
 * lingering): a name built from the woven effects and a tooltip listing them.
 */
public abstract class AbstractWovenPotionItem extends Item {

    protected AbstractWovenPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        WovenData woven = stack.get(ModDataComponents.WOVEN.get());
        // A woven stack with no effects falls back to the plain item name rather than building an
        // empty one.
        if (woven == null || woven.effects().isEmpty()) {
            return super.getName(stack);
        }
        return decorateName(WovenDataHelper.buildName(woven));
    }

    /** Hook for subclasses to decorate the name built from the woven effects. */
    protected Component decorateName(Component name) {
        return name;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip,
            TooltipFlag flag) {
        WovenData woven = stack.get(ModDataComponents.WOVEN.get());
        // Without woven data the tooltip gets nothing extra, not even the category line.
        if (woven == null) {
            return;
        }
        WovenDataHelper.appendTooltip(woven, tooltip);
        // Category tags of the woven effects.
        List<PotionTagManager.Category> categories = PotionTagManager.categoriesOf(woven);
        // The category header line is only added when at least one category applies, so the
        // tooltip never shows a bare header.
        if (!categories.isEmpty()) {
            tooltip.add(Component.translatable("lunalaces_potion_overhaul.tag.header")
                    .append(PotionTagManager.buildCategoryDisplay(categories))
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
