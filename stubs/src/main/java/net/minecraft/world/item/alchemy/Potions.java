// Stand-in for Minecraft's Potions: the vanilla potions the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only awkward is registered here, unlike Minecraft's full list.
 */
public final class Potions {
    public static final Holder<Potion> AWKWARD = register("awkward", new Potion("awkward"));

    private Potions() {
    }

    private static Holder<Potion> register(String name, Potion potion) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(name), potion);
    }
}
