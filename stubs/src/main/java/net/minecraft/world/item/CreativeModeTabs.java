// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs the mod adds to.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = register("functional_blocks", Items.TNT);
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", Items.BOW, Items.ARROW);
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = register("food_and_drinks", Items.POTION);

    private CreativeModeTabs() {
    }

    /**
     * Each tab here holds only the few items passed in, unlike Minecraft's full vanilla tabs.
     */
    private static ResourceKey<CreativeModeTab> register(String name, Item... items) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key, CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + name))
                .icon(() -> new ItemStack(items[0]))
                .displayItems((parameters, output) -> {
                    for (Item item : items) {
                        output.accept(item);
                    }
                })
                .build());
        return key;
    }
}
