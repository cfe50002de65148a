/*
 * An arrow entity that stores its payload as the WOVEN component on its pickup item stack. On any
 * hit on the server, it sets off TntBlast.explodeHarmless at its own position with that payload
 * and then removes itself. The item class uses two of its constructors, one for shooters and one
 * for dispensed positions.
 */
package com.brilelin.lpo.tnt;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.weave.WovenData;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Arrow carrying a potion TNT payload. On impact it sets off a harmless potion blast with the payload
 * of its pickup item and disappears; it never deals the usual arrow hit damage.
 */
public class PotionTntArrow extends AbstractArrow {
    public PotionTntArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public PotionTntArrow(Level level, LivingEntity shooter, ItemStack pickupItem, @Nullable ItemStack weapon) {
        super(ModEntities.POTION_TNT_ARROW.get(), shooter, level, pickupItem, weapon);
    }

    public PotionTntArrow(Level level, double x, double y, double z, ItemStack pickupItem, @Nullable ItemStack weapon) {
        super(ModEntities.POTION_TNT_ARROW.get(), x, y, z, level, pickupItem, weapon);
    }

    /**
     * Returns null when the pickup stack has no WOVEN component; that null is passed straight on
     * to the blast.
     */
    public @Nullable WovenData payload() {
        return getPickupItemStackOrigin().get(ModDataComponents.WOVEN.get());
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModItems.POTION_TNT_ARROW.get());
    }

    @Override
    protected void onHit(HitResult result) {
        // Client copies return early, so the blast and the removal happen once, on the server.
        // super.onHit is never called, so the usual entity-hit and block-hit handling is skipped.
        if (level().isClientSide) return;
        TntBlast.explodeHarmless(level(), this, getX(), getY(), getZ(), payload());
        discard();
    }
}
