// Stand-in for Minecraft's AbstractContainerMenu: slots and data slots with click handling and change syncing.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        remoteData.add(0);
        return dataSlot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // Here the stored copies are only reset and then diffed, so slots that are empty never
        // reach the synchronizer. Minecraft's menu sends all slots, data and the carried stack at
        // once as initial data.
        for (int i = 0; i < remoteSlots.size(); i++) {
            remoteSlots.set(i, ItemStack.EMPTY);
        }
        for (int i = 0; i < remoteData.size(); i++) {
            remoteData.set(i, Integer.MIN_VALUE);
        }
        remoteCarried = ItemStack.EMPTY;
        broadcastChanges();
    }

    /** Sends every slot, data slot and the carried stack that changed since the last call. */
    public void broadcastChanges() {
        if (synchronizer == null) {
            return;
        }
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(remoteSlots.get(i), stack)) {
                remoteSlots.set(i, stack.copy());
                synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                synchronizer.sendDataChange(this, i, value);
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            synchronizer.sendCarriedChange(this, carried.copy());
        }
    }

    /** The client side of a slot change. */
    public void setItem(int slot, int stateId, ItemStack stack) {
        // The stateId is ignored here. Minecraft's menu stores it as its own state id.
        getSlot(slot).set(stack);
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        // Only QUICK_MOVE, PICKUP and SWAP do anything here. Minecraft also handles THROW, CLONE,
        // PICKUP_ALL and QUICK_CRAFT drags.
        if (clickType == ClickType.QUICK_MOVE && (button == 0 || button == 1)) {
            if (slotId < 0) {
                return;
            }
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) {
                return;
            }
            for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved);
                    moved = quickMoveStack(player, slotId)) {
            }
        } else if (clickType == ClickType.PICKUP && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) {
                    player.drop(button == 0 ? carried : carried.split(1), true);
                    if (button == 0) {
                        carried = ItemStack.EMPTY;
                    }
                }
                return;
            }
            if (slotId < 0) {
                return;
            }
            pickup(slots.get(slotId), button, player);
        } else if (clickType == ClickType.SWAP && (button >= 0 && button < 9 || button == Inventory.SLOT_OFFHAND)) {
            swap(slots.get(slotId), inventory, button, player);
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int count = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(count, Integer.MAX_VALUE, player);
                taken.ifPresent(stack -> {
                    carried = stack;
                    slot.onTake(player, stack);
                });
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack placed = carried;
                    carried = inSlot;
                    slot.setByPlayer(placed);
                }
            } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(stack -> {
                    carried.grow(stack.getCount());
                    slot.onTake(player, stack);
                });
            }
        }
        slot.setChanged();
    }

    /**
     * When both stacks are present, this swaps only if the whole inventory stack fits the slot.
     * Minecraft's menu also puts what fits into the slot and returns the slot's old stack to the
     * inventory, or drops it.
     */
    private void swap(Slot slot, Inventory inventory, int button, Player player) {
        ItemStack fromInventory = inventory.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (fromInventory.isEmpty() && inSlot.isEmpty()) {
            return;
        }
        if (fromInventory.isEmpty()) {
            if (slot.mayPickup(player)) {
                inventory.setItem(button, inSlot);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, inSlot);
            }
        } else if (inSlot.isEmpty()) {
            if (slot.mayPlace(fromInventory)) {
                int max = slot.getMaxStackSize(fromInventory);
                if (fromInventory.getCount() > max) {
                    slot.setByPlayer(fromInventory.split(max));
                } else {
                    inventory.setItem(button, ItemStack.EMPTY);
                    slot.setByPlayer(fromInventory);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(fromInventory)
                && fromInventory.getCount() <= slot.getMaxStackSize(fromInventory)) {
            inventory.setItem(button, inSlot);
            slot.setByPlayer(fromInventory);
            slot.onTake(player, inSlot);
        }
    }

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive): first onto matching
     * stacks, then into empty slots that accept it. Returns whether anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && i >= startIndex && i < endIndex;
                    i += reverseDirection ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int max = slot.getMaxStackSize(target);
                    int room = max - target.getCount();
                    if (room > 0) {
                        int amount = Math.min(room, stack.getCount());
                        stack.shrink(amount);
                        target.grow(amount);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && i >= startIndex && i < endIndex;
                i += reverseDirection ? -1 : 1) {
            // Keeps filling further empty slots here. Minecraft's menu stops after the first empty
            // slot it fills.
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                moved = true;
            }
        }
        return moved;
    }

    /** Closing the menu puts a held stack back into the server player's inventory. */
    public void removed(Player player) {
        // Always tries the inventory here. Minecraft's menu drops the stack instead when the
        // server player is dead or has disconnected.
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }
}
