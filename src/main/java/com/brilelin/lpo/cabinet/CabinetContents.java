package com.brilelin.lpo.cabinet;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Stored contents of the potion cabinet item: the stacks of its {@value #SIZE} slots
 * (3 rows × 9) and the selected filter, kept in an immutable list.
 *
 * <p>The filter does not restrict which potions can be inserted; a mixed cabinet (potions in
 * different categories) is legal.
 */
public record CabinetContents(List<ItemStack> items, int filter) {

    public static final int SIZE = 27;

    /** Canonical constructor: stores an immutable copy of {@code items}. */
    public CabinetContents(List<ItemStack> items, int filter) {
        // Copy keeps the record immutable; callers' later list changes do not reach stored
        // contents.
        this.items = List.copyOf(items);
        this.filter = filter;
    }

    public static final Codec<CabinetContents> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(CabinetContents::items),
            Codec.INT.optionalFieldOf("filter", 0).forGetter(CabinetContents::filter)
    ).apply(inst, CabinetContents::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, CabinetContents> STREAM_CODEC =
            StreamCodec.composite(
                    ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()), CabinetContents::items,
                    ByteBufCodecs.VAR_INT, CabinetContents::filter,
                    CabinetContents::new
            );

    public static CabinetContents empty() {
        // Empty list is valid: toContainer treats missing indices as empty slots.
        return new CabinetContents(List.of(), 0);
    }

    /**
     * Mint a cabinet snapshot from a 27-slot container.
     *
     * <p>Note: the list always has 27 entries following the container index mapping — slot 0
     * maps to list index 0; slots beyond the container's size are empty.
     */
    public static CabinetContents fromContainer(SimpleContainer container, int filter) {
        List<ItemStack> list = new ArrayList<>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            // Stacks are stored as the container's own instances; the canonical constructor copies
            // the list, not the stacks.
            ItemStack stack = i < container.getContainerSize() ? container.getItem(i) : ItemStack.EMPTY;
            list.add(stack);
        }
        return new CabinetContents(list, filter);
    }

    /** Write contents into container slots as copies; slots without a stored stack become empty. */
    public void toContainer(SimpleContainer container) {
        // Bounded by both sizes, so larger stored lists and smaller containers are both tolerated.
        for (int i = 0; i < SIZE && i < container.getContainerSize(); i++) {
            // Copied so editing container slots never mutates the stacks held in this record.
            ItemStack stack = i < items.size() ? items.get(i).copy() : ItemStack.EMPTY;
            container.setItem(i, stack);
        }
    }
}
