package com.brilelin.lpo.tnt;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * TNT arrow item. Extends ArrowItem so it can be shot from bows (createArrow) and fired from
 * dispensers (asProjectile).
 */
public class TntArrowItem extends ArrowItem {
    public TntArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack firedFrom) {
        // Picked up, the arrow gives back one item, not a copy of the whole ammo stack.
        return new TntArrow(level, shooter, ammo.copyWithCount(1), firedFrom);
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack ammo, Direction direction) {
        // There is no weapon, since a dispenser fires it.
        TntArrow arrow = new TntArrow(level, pos.x(), pos.y(), pos.z(), ammo.copyWithCount(1), null);
        // Dispensed arrows have no shooter, so pickup is allowed explicitly.
        arrow.pickup = AbstractArrow.Pickup.ALLOWED;
        return arrow;
    }
}
