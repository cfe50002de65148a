/*
 * An arrow item that carries a potion TNT payload in its WOVEN component and turns into
 * PotionTntArrow entities. Bow shots go through createArrow and dispenser shots through
 * asProjectile. Each path hands the entity a one-item copy of the ammo, so the payload travels on
 * the arrow's pickup stack. Tooltips add a payload section only when the payload has effects.
 */
package com.brilelin.lpo.tnt;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.weave.WovenData;
import com.brilelin.lpo.weave.WovenDataHelper;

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
 * Potion TNT arrow item. Extends ArrowItem so it can be shot from bows (createArrow) and fired from
 * dispensers (asProjectile). The payload rides the WOVEN data component; tooltips delegate to
 * WovenDataHelper.
 */
public class PotionTntArrowItem extends ArrowItem {
    public PotionTntArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack firedFrom) {
        // copyWithCount(1) gives the arrow a single item with the same components, WOVEN included,
        // instead of the whole ammo stack.
        return new PotionTntArrow(level, shooter, ammo.copyWithCount(1), firedFrom);
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack ammo, Direction direction) {
        // No weapon exists for a dispensed shot, so null is passed. The arrow is then marked as
        // collectible by players.
        PotionTntArrow arrow = new PotionTntArrow(level, pos.x(), pos.y(), pos.z(), ammo.copyWithCount(1), null);
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        return arrow;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        WovenData payload = stack.get(ModDataComponents.WOVEN.get());
        // A missing payload, or one with no effects, adds nothing beyond the base tooltip.
        if (payload != null && !payload.effects().isEmpty()) {
            tooltip.add(Component.translatable("lunalaces_potion_overhaul.tnt.payload")
                    .withStyle(ChatFormatting.GRAY));
            WovenDataHelper.appendTooltip(payload, tooltip);
        }
    }
}
