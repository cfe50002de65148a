// Stand-in for Minecraft's DataComponents: the vanilla item components the mod reads and writes.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemLore;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            builder -> builder.persistent(Codec.intRange(1, 99)).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * custom_name, item_name and lore get no network codec here, so with this stub's builder their
     * streamCodec() is null; in Minecraft each of them is network synchronized.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            builder -> builder.persistent(ComponentSerialization.FLAT_CODEC));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name",
            builder -> builder.persistent(ComponentSerialization.FLAT_CODEC));
    public static final DataComponentType<ItemLore> LORE = register("lore",
            builder -> builder.persistent(ItemLore.CODEC));
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents",
            builder -> builder.persistent(PotionContents.CODEC).networkSynchronized(PotionContents.STREAM_CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name),
                builder.apply(DataComponentType.builder()).build());
    }
}
