/*
 * Makes woven arrow ammunition spawn WovenArrow entities and shows the stack's woven contents in
 * its tooltip. createArrow serves a shooter firing the ammo, and asProjectile spawns an arrow at a
 * bare position with no shooter. Both hand the new entity a one-item copy of the stack.
 * appendHoverText reads the WOVEN component, adds the helper's effect lines, then adds a category
 * line when PotionTagManager finds any categories.
 */
package com.brilelin.lpo.weave;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.tags.PotionTagManager;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Arrow item for woven arrows. Carries {@link ModDataComponents#WOVEN} from
 * the fired stack onto the spawned {@link WovenArrow}.
 */
public class WovenArrowItem extends ArrowItem {

    public WovenArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter,
                                     @Nullable ItemStack weapon) {
        // The arrow gets its own single-item copy, so later changes to the ammo stack, such as its
        // count, never reach the entity's stack.
        return new WovenArrow(level, shooter, ammo.copyWithCount(1), weapon);
    }

    @Override
    public Projectile asProjectile(Level level, Position pos,
                                   ItemStack stack, Direction direction) {
        WovenArrow arrow = new WovenArrow(level, pos.x(), pos.y(), pos.z(),
                stack.copyWithCount(1), null);
        // No shooter exists on this path, so pickup is set explicitly and the landed arrow can be
        // collected.
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        return arrow;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines,
                                TooltipFlag flag) {
        WovenData woven = stack.get(ModDataComponents.WOVEN.get());
        // A stack without woven data adds no lines at all, not even the header.
        if (woven == null) {
            return;
        }
        WovenDataHelper.appendTooltip(woven, lines);
        var cats = PotionTagManager.categoriesOf(woven);
        // The category line is added only when at least one category was found, so an untagged
        // weave shows no bare header.
        if (!cats.isEmpty()) {
            lines.add(Component.translatable("lunalaces_potion_overhaul.tag.header")
                    .append(PotionTagManager.buildCategoryDisplay(cats))
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
