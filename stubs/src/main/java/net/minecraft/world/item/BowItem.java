// Stand-in for Minecraft's BowItem: draws while used and shoots the player's ammunition on release.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        // Minecraft fails here only when there is no ammunition and the player lacks infinite
        // materials; this stub fails even for creative players.
        if (player.getProjectile(bow).isEmpty()) {
            return InteractionResultHolder.fail(bow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    /** Power grows with the draw time and is full after 20 ticks. */
    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        return Math.min(1.0F, (f * f + f * 2.0F) / 3.0F);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        ItemStack ammo = player.getProjectile(bow);
        float power = getPowerForTime(getUseDuration(bow, entity) - timeLeft);
        if (ammo.isEmpty() || power < 0.1F || level.isClientSide) {
            return;
        }
        ArrowItem arrowItem = ammo.getItem() instanceof ArrowItem item ? item : (ArrowItem) Items.ARROW;
        AbstractArrow arrow = arrowItem.createArrow(level, ammo, player, bow);
        // Inaccuracy is 0 here, unlike Minecraft's bow, which passes 1.0, so stub arrows fly with
        // no spread.
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 0.0F);
        if (player.hasInfiniteMaterials()) {
            arrow.pickup = AbstractArrow.Pickup.CREATIVE_ONLY;
        }
        level.addFreshEntity(arrow);
        ammo.consume(1, player);
    }
}
