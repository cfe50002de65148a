// Stand-in for NeoForge's PotionBrewEvent: the brewing stand's stacks around a brew.
package net.neoforged.neoforge.event.brewing;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class PotionBrewEvent extends Event {
    private final NonNullList<ItemStack> stacks;

    protected PotionBrewEvent(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    public ItemStack getItem(int index) {
        return index < 0 || index >= stacks.size() ? ItemStack.EMPTY : stacks.get(index);
    }

    public void setItem(int index, ItemStack stack) {
        if (index >= 0 && index < stacks.size()) {
            stacks.set(index, stack);
        }
    }

    public int getLength() {
        return stacks.size();
    }

    /** Posted after the bottles have been brewed. */
    public static class Post extends PotionBrewEvent {
        public Post(NonNullList<ItemStack> stacks) {
            super(stacks);
        }
    }
}
