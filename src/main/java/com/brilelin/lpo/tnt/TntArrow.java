package com.brilelin.lpo.tnt;

import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.registry.ModItems;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Arrow tipped with TNT: wherever it hits, entity or block, it explodes like TNT and is gone; it
 * never deals the usual arrow hit damage.
 */
public class TntArrow extends AbstractArrow {
    /** Vanilla TNT's explosion power. */
    private static final float EXPLOSION_POWER = 4.0F;

    /**
     * Leaves the pickup item to getDefaultPickupItem.
     */
    public TntArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public TntArrow(Level level, LivingEntity shooter, ItemStack pickupItem, @Nullable ItemStack weapon) {
        super(ModEntities.TNT_ARROW.get(), shooter, level, pickupItem, weapon);
    }

    public TntArrow(Level level, double x, double y, double z, ItemStack pickupItem, @Nullable ItemStack weapon) {
        super(ModEntities.TNT_ARROW.get(), x, y, z, level, pickupItem, weapon);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModItems.TNT_ARROW.get());
    }

    @Override
    protected void onHit(HitResult result) {
        // Only the server explodes and removes the arrow, so the client never doubles the blast.
        if (level().isClientSide) return;
        // The arrow is the blast's source entity. The TNT interaction makes blocks break as a
        // vanilla TNT blast would.
        level().explode(this, getX(), getY(), getZ(), EXPLOSION_POWER, Level.ExplosionInteraction.TNT);
        // super.onHit is never called and the arrow is discarded, so it neither deals arrow damage
        // nor sticks.
        discard();
    }
}
