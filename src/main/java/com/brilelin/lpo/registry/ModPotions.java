/*
 * Registers three custom potion types with no effects, meant as bases for the random potions. The
 * deferred register must be attached to the mod bus to take effect.
 */
package com.brilelin.lpo.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModPotions {

    /**
     * Public, unlike the other registers, so code outside this class can reach the deferred
     * register directly.
     */
    public static final DeferredRegister<Potion> REGISTER =
            DeferredRegister.create(Registries.POTION, "lunalaces_potion_overhaul");

    /**
     * The three random potion types, registered as base potions without effects.
     */
    public static final DeferredHolder<Potion, Potion> RANDOM =
            REGISTER.register("random", () -> new Potion("random"));

    /**
     * The string passed to Potion is its name, kept the same as the registry path, and the effect
     * list is empty.
     */
    public static final DeferredHolder<Potion, Potion> RANDOM_STRONG =
            REGISTER.register("random_strong", () -> new Potion("random_strong"));

    public static final DeferredHolder<Potion, Potion> RANDOM_LONG =
            REGISTER.register("random_long", () -> new Potion("random_long"));

    private ModPotions() {}

    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }
}
