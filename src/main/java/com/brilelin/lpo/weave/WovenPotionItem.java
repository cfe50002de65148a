package com.brilelin.lpo.weave;

import com.brilelin.lpo.dose.DoseService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * The drinkable woven potion. It is drunk like a vanilla potion, but the whole bottle goes through
 * {@link DoseService} so its effects land as layers and the bottle bookkeeping matches dose drinking.
 */
public class WovenPotionItem extends AbstractWovenPotionItem {
    /**
     * 32 ticks, the drinking time of a vanilla potion.
     */
    private static final int DRINK_DURATION = 32;

    public WovenPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Drinking starts right away, whether or not the player is hungry.
        return ItemUtils.startUsingInstantly(level, player, hand);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return DRINK_DURATION;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Only a server player drinks; the client keeps the stack until the server's result syncs.
        if (!(entity instanceof ServerPlayer player)) {
            return stack;
        }
        // FULL drinks the whole bottle. A null result leaves the stack as it was.
        ItemStack result = DoseService.completeHandDrink(player, player.getUsedItemHand(), DoseService.Mode.FULL);
        return result != null ? result : stack;
    }
}
