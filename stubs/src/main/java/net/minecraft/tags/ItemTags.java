// Stand-in for Minecraft's ItemTags: the item tags the host tests; contents come from data/*/tags/item files.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> ARROWS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("arrows"));

    private ItemTags() {
    }
}
