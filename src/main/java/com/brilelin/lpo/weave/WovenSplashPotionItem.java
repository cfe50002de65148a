package com.brilelin.lpo.weave;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The splash woven potion: thrown like a vanilla splash potion, as a {@link WovenThrownPotion}
 * carrying one bottle of the stack.
 */
public class WovenSplashPotionItem extends AbstractWovenPotionItem {
    public WovenSplashPotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SPLASH_POTION_THROW,
                SoundSource.PLAYERS, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (!level.isClientSide) {
            WovenThrownPotion thrown = new WovenThrownPotion(level, player);
            // The thrown potion carries a single bottle, not the whole stack.
            thrown.setItem(stack.copyWithCount(1));
            // The same pitch offset and speed as a vanilla splash potion, so both fly alike.
            thrown.shootFromRotation(player, player.getXRot(), player.getYRot(), -20.0F, 0.5F, 1.0F);
            level.addFreshEntity(thrown);
        }
        // consume leaves the stack whole for players with infinite materials (creative).
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    protected Component decorateName(Component name) {
        return Component.translatable("lunalaces_potion_overhaul.woven.splash_prefix", name);
    }
}
