package com.brilelin.lpo.cabinet;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Item for the potion cabinet: an inventory item that opens a 27-slot {@link PotionCabinetMenu}
 * on right-click. Contents are stored in a {@link CabinetContents} component on the item stack.
 *
 * <p>Two views based on category:
 * <ul>
 *   <li>{@code filter=0} — general view. All slots are visible. Mixed
 *       categories are fine (a cabinet may contain combat + utility + exploration potions).</li>
 *   <li>{@code filter=1/2/3} — category-view. Only slots whose potions match the chosen category
 *       are shown; empty slots and potions without a category stay visible.</li>
 * </ul>
 */
public class PotionCabinetItem extends Item {

    public PotionCabinetItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Client returns success so the hand swing plays; the menu itself is opened from the
        // server.
        if (level.isClientSide) return InteractionResultHolder.success(stack);

        if (player instanceof ServerPlayer sp) {
            sp.openMenu(new MenuProvider() {
                @Override
                public AbstractContainerMenu createMenu(int id,
                                Inventory inv, Player p) {
                    // The hand, not a slot index, is passed so the menu resolves the cabinet stack
                    // itself.
                    return new PotionCabinetMenu(id, inv, hand);
                }

                @Override
                public Component getDisplayName() {
                    return Component.translatable("container.lunalaces_potion_overhaul.potion_cabinet");
                }
            }, buf -> buf.writeBoolean(hand == InteractionHand.OFF_HAND));
        }
        return InteractionResultHolder.consume(stack);
    }
}
