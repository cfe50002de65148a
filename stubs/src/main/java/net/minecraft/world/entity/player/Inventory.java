// Stand-in for Minecraft's Inventory: 36 main slots, armour, the offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    private boolean hasRemainingSpaceForItem(ItemStack destination, ItemStack origin) {
        return !destination.isEmpty() && ItemStack.isSameItemSameComponents(destination, origin)
                && destination.isStackable() && destination.getCount() < destination.getMaxStackSize();
    }

    /** The selected slot, the offhand, then the main slots: the first that can take more of the stack. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Puts as much of the stack as fits; returns whether any of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int before = stack.getCount();
        int last;
        do {
            last = stack.getCount();
            stack.setCount(addResource(stack));
        } while (!stack.isEmpty() && stack.getCount() < last);
        // When part of the stack went in and the rest did not fit, a creative player keeps that
        // rest here. Minecraft's Inventory compares against the count from the last pass, so it
        // also clears that rest and returns true.
        if (stack.getCount() == before && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == -1) {
            slot = getFreeSlot();
        }
        if (slot == -1) {
            return stack.getCount();
        }
        ItemStack existing = getItem(slot);
        if (existing.isEmpty()) {
            setItem(slot, stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize())));
            return stack.getCount() - getItem(slot).getCount();
        }
        int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
        existing.grow(moved);
        return stack.getCount() - moved;
    }

    /** Adds what fits and drops the rest at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) || !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public int countItem(Item item) {
        int count = 0;
        for (NonNullList<ItemStack> compartment : compartments) {
            for (ItemStack stack : compartment) {
                if (stack.is(item)) {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }

    private NonNullList<ItemStack> compartmentOf(int[] index) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (index[0] < compartment.size()) {
                return compartment;
            }
            index[0] -= compartment.size();
        }
        return null;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        int[] index = {slot};
        NonNullList<ItemStack> compartment = compartmentOf(index);
        return compartment == null ? ItemStack.EMPTY : compartment.get(index[0]);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int[] index = {slot};
        NonNullList<ItemStack> compartment = compartmentOf(index);
        if (compartment != null) {
            compartment.set(index[0], stack);
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        int[] index = {slot};
        NonNullList<ItemStack> compartment = compartmentOf(index);
        return compartment == null ? ItemStack.EMPTY : ContainerHelper.removeItem(compartment, index[0], amount);
    }

    /**
     * Empty here. Minecraft's Inventory counts each change in this call.
     */
    @Override
    public void setChanged() {
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }
}
