/*
 * Registers the mod's single creative tab and fills it in a fixed order. First come the three base
 * woven potions. Then, for each random-potion tier, come a drinkable, a splash and a lingering
 * stack built by RandomPotionManager. Arrows, materials and blocks follow. The icon and item list
 * are lambdas, so item holders are read only when the tab is built or shown, after item
 * registration has run.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.potion.RandomPotionManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    private static final DeferredRegister<CreativeModeTab> REGISTER =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "lunalaces_potion_overhaul");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
        REGISTER.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.lunalaces_potion_overhaul.main"))
            .icon(() -> new ItemStack(ModItems.WOVEN_POTION.get()))
            .displayItems((params, output) -> {
                output.accept(ModItems.WOVEN_POTION.get());
                output.accept(ModItems.WOVEN_SPLASH_POTION.get());
                output.accept(ModItems.WOVEN_LINGERING_POTION.get());
                // Adds three stacks per tier in tier declaration order. For example, a Tier enum
                // with three constants adds nine stacks here. Each stack carries whatever data
                // RandomPotionManager.create attaches.
                for (var tier : RandomPotionManager.Tier.values()) {
                    output.accept(RandomPotionManager.create(Items.POTION, tier));
                    output.accept(RandomPotionManager.create(Items.SPLASH_POTION, tier));
                    output.accept(RandomPotionManager.create(Items.LINGERING_POTION, tier));
                }
                // The order of accept calls sets the order items are shown in the tab.
                output.accept(ModItems.WOVEN_ARROW.get());
                output.accept(ModItems.TNT_ARROW.get());
                output.accept(ModItems.POTION_TNT_ARROW.get());
                output.accept(ModItems.PURIFY_CATALYST.get());
                output.accept(ModItems.ALCHEMY_RESIDUE.get());
                output.accept(ModItems.ALCHEMY_STATION.get());
                output.accept(ModItems.POTION_CABINET.get());
                output.accept(ModItems.POTION_TNT.get());
            })
            .build());

    private ModCreativeTabs() {
    }

    /**
     * The tab exists only once the register is attached to a bus and registration fires.
     */
    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
