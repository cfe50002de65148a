// Stand-in for Minecraft's ThrowablePotionItem: throws a ThrownPotion carrying one of the stack.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.level.Level;

public class ThrowablePotionItem extends PotionItem {
    public ThrowablePotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            ThrownPotion potion = new ThrownPotion(level, player);
            potion.setItem(stack.copyWithCount(1));
            // Minecraft throws with inaccuracy 1.0 and awards a use stat; this stub has no spread
            // or stat.
            potion.shootFromRotation(player, player.getXRot(), player.getYRot(), -20.0F, 0.5F, 0.0F);
            level.addFreshEntity(potion);
        }
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
