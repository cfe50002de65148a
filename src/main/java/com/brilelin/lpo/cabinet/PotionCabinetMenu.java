package com.brilelin.lpo.cabinet;

import com.brilelin.lpo.dose.DoseService;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModMenus;
import com.brilelin.lpo.tags.PotionTagManager;
import com.brilelin.lpo.weave.AbstractWovenPotionItem;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The cabinet GUI — 3 rows × 9 slots = 27 slots. All potions live in the same container;
 * the filter only decides which slots are shown.
 *
 * <p><b>Container + persistence</b>: {@link #container} is a {@link SimpleContainer}(27) bound
 * to the slot UI in memory. On menu open it is initialised from the item's
 * {@link CabinetContents} component; on {@link #removed} (when the GUI closes) it writes the
 * contents back to the item.
 *
 * <p><b>Filter state</b>: held in a synchronized {@link DataSlot} while the menu is open.
 * The item's {@link CabinetContents#filter} supplies the initial value and is updated together
 * with the contents on close.
 */
public class PotionCabinetMenu extends AbstractContainerMenu {

    public static final int SIZE = 27;

    private final SimpleContainer container;
    private final InteractionHand hand;
    private final DataSlot filterSlot;
    /** The cabinet stack this menu was opened from. */
    private final ItemStack cabinetStack;
    /** Player inventory index holding the cabinet; that slot is locked while the menu is open. */
    private final int heldSlot;

    /** Server side: opened via {@link PotionCabinetItem#use}. */
    public PotionCabinetMenu(int id, Inventory playerInv, InteractionHand hand) {
        super(ModMenus.POTION_CABINET.get(), id);
        this.hand = hand;
        this.cabinetStack = playerInv.player.getItemInHand(hand);
        // Off hand maps to the inventory's offhand index; main hand to the selected hotbar index.
        this.heldSlot = hand == InteractionHand.OFF_HAND ? Inventory.SLOT_OFFHAND : playerInv.selected;
        this.container = loadContainer(playerInv.player, hand);
        // Read from the same component as the container, clamped to the valid views 0..3.
        int startFilter = loadFilter(playerInv.player, hand);

        // Filter state (clamped to 0..3) — synced down to the client via DataSlot.
        this.filterSlot = new DataSlot() {
            private int value = startFilter;
            @Override public int get() { return value; }
            // Out-of-range values from the client or setFilter are clamped, e.g. 7 becomes 3 and
            // -1 becomes 0.
            @Override public void set(int v) { value = Math.max(0, Math.min(3, v)); }
        };
        addDataSlot(filterSlot);

        // 27 cabinet slots. Only potions, glass bottles and woven potions may be placed.
        for (int i = 0; i < SIZE; i++) {
            final int idx = i;
            // Slots laid out 9 per row at 18 px steps: slot 10 sits at x=26, y=36.
            this.addSlot(new Slot(container, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18) {
                @Override public boolean mayPlace(ItemStack stack) {
                    // Placement ignores the filter, so a potion of any category can go into any
                    // slot.
                    return acceptsAnyPotion(stack);
                }
                @Override public boolean isActive() {
                    // Slots hidden by the current filter are inactive.
                    return isSlotVisible(idx);
                }
            });
        }

        addPlayerSlots(playerInv);
    }

    /** Client side: reads the hand from the buffer. */
    public PotionCabinetMenu(int id, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        // Must mirror the boolean written when the server opened the menu.
        this(id, playerInv, buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
    }

    private static SimpleContainer loadContainer(Player player, InteractionHand hand) {
        ItemStack cabinet = player.getItemInHand(hand);
        SimpleContainer c = new SimpleContainer(SIZE);
        CabinetContents stored = cabinet.get(ModDataComponents.CABINET_CONTENTS.get());
        if (stored != null) stored.toContainer(c);
        return c;
    }

    private static int loadFilter(Player player, InteractionHand hand) {
        ItemStack cabinet = player.getItemInHand(hand);
        CabinetContents stored = cabinet.get(ModDataComponents.CABINET_CONTENTS.get());
        return stored != null ? Math.max(0, Math.min(3, stored.filter())) : 0;
    }

    /** Accepts potions, glass bottles and woven potions, regardless of the filter. */
    private boolean acceptsAnyPotion(ItemStack stack) {
        if (stack.isEmpty()) return true;
        Item item = stack.getItem();
        if (item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION) return true;
        if (item == Items.GLASS_BOTTLE) return true;
        return item instanceof AbstractWovenPotionItem;
    }

    /**
     * Whether a cabinet slot is shown under the current filter. Empty slots and stacks without
     * a category are always shown.
     */
    public boolean isSlotVisible(int index) {
        // Indices outside the cabinet range report hidden.
        if (index < 0 || index >= SIZE) return false;
        int f = filterSlot.get();
        if (f == 0) return true;
        ItemStack stack = container.getItem(index);
        if (stack.isEmpty()) return true;
        List<PotionTagManager.Category> cats =
                PotionTagManager.categoriesOf(stack);
        if (cats.isEmpty()) return true;
        PotionTagManager.Category target = filterToCategory(f);
        // A potion with categories but none matching the filter is hidden; an unknown filter hides
        // all such potions.
        return target != null && cats.contains(target);
    }

    private static PotionTagManager.Category filterToCategory(int f) {
        return switch (f) {
            case 1 -> PotionTagManager.Category.COMBAT;
            case 2 -> PotionTagManager.Category.EXPLORATION;
            case 3 -> PotionTagManager.Category.UTILITY;
            default -> null; // 0 = ALL (handled above)
        };
    }

    public SimpleContainer getContainer() { return container; }
    public InteractionHand getHand() { return hand; }
    public int currentFilter() { return filterSlot.get(); }
    public void setFilter(int filter) { filterSlot.set(filter); }

    /** Whether the stack in the given cabinet slot can be drunk from. */
    public boolean canDrink(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= SIZE) return false;
        return DoseService.isDoseCapable(container.getItem(slotIndex));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack source = slot.getItem();
        ItemStack copy = source.copy();
        // Cabinet slots (0..SIZE-1) vs player inventory (SIZE..end). Shift-click between them.
        if (index < SIZE) {
            // Reverse fill sends cabinet stacks to the hotbar first.
            if (!moveItemStackTo(source, SIZE, slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // The shift-click target range includes hidden slots; mayPlace alone decides
            // acceptance.
            if (!moveItemStackTo(source, 0, SIZE, false)) return ItemStack.EMPTY;
        }
        if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The cabinet itself must stay in place while its menu is open.
        if (clickType == ClickType.SWAP && button == heldSlot) return;
        super.clicked(slotId, button, clickType, player);
    }

    @Override public boolean stillValid(Player player) {
        // Identity check: if the hand now holds a different stack, even an equal one, the menu
        // closes.
        return !cabinetStack.isEmpty() && player.getItemInHand(hand) == cabinetStack;
    }

    /** When the GUI closes: persist container contents and filter back to the item's component. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        // Only the server writes contents back; the client copy would be overwritten by sync
        // anyway.
        if (player.level().isClientSide) return;
        // A cabinet stack that has since become empty or another item is not written to.
        if (cabinetStack.isEmpty() || !(cabinetStack.getItem() instanceof PotionCabinetItem)) return;
        cabinetStack.set(ModDataComponents.CABINET_CONTENTS.get(),
                CabinetContents.fromContainer(container, filterSlot.get()));
    }

    private void addPlayerSlots(Inventory inv) {
        // 3 rows of 9
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(playerSlot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        // hotbar
        for (int col = 0; col < 9; col++) {
            addSlot(playerSlot(inv, col, 8 + col * 18, 142));
        }
    }

    private Slot playerSlot(Inventory inv, int index, int x, int y) {
        return new Slot(inv, index, x, y) {
            @Override public boolean mayPickup(Player player) {
                // The cabinet's own inventory slot cannot be picked up while open, so contents
                // cannot be saved to a moved stack.
                return getContainerSlot() != heldSlot && super.mayPickup(player);
            }
        };
    }
}
