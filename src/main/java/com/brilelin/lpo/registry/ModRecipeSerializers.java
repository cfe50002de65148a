/*
 * Registers the serializers for the mod's five custom recipe types: weaving, potion TNT, woven
 * arrow, TNT arrow and potion TNT arrow. Recipe data files point to a serializer by its registered
 * id in this namespace, so renaming an entry breaks every recipe file that uses it.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.tnt.PotionTntArrowRecipe;
import com.brilelin.lpo.tnt.PotionTntRecipe;
import com.brilelin.lpo.tnt.TntArrowRecipe;
import com.brilelin.lpo.weave.WeavingRecipe;
import com.brilelin.lpo.weave.WovenArrowRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModRecipeSerializers {

    /**
     * Entries become real only once register attaches this to the mod bus and the serializer
     * registry event fires.
     */
    private static final DeferredRegister<RecipeSerializer<?>> REGISTER =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "lunalaces_potion_overhaul");

    /**
     * The constructor reference is the supplier, so one serializer instance is created when the
     * registry event fires.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<WeavingRecipe>> WEAVING =
            REGISTER.register("weaving", WeavingRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PotionTntRecipe>> POTION_TNT =
            REGISTER.register("potion_tnt", PotionTntRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<WovenArrowRecipe>> WOVEN_ARROW =
            REGISTER.register("woven_arrow", WovenArrowRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<TntArrowRecipe>> TNT_ARROW =
            REGISTER.register("tnt_arrow", TntArrowRecipe.Serializer::new);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<PotionTntArrowRecipe>> POTION_TNT_ARROW =
            REGISTER.register("potion_tnt_arrow", PotionTntArrowRecipe.Serializer::new);

    private ModRecipeSerializers() {}

    /**
     * Call once during mod construction, before registry events run.
     */
    public static void register(IEventBus modEventBus) {
        REGISTER.register(modEventBus);
    }
}
