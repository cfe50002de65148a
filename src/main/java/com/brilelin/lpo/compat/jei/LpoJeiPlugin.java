/*
 * Gives JEI one brewing recipe for each entry in RandomPotionBrewing.TRANSITIONS. The ingredient,
 * input and output stacks come from that transition, and the vanilla recipe factory builds the
 * recipe under a fixed plugin id.
 */
package com.brilelin.lpo.compat.jei;

import com.brilelin.lpo.potion.RandomPotionBrewing;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IJeiBrewingRecipe;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public class LpoJeiPlugin implements IModPlugin {

    /**
     * JEI tells plugins apart by this id.
     */
    private static final ResourceLocation PLUGIN_UID =
            ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "brewing");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The factory builds JEI's own brewing-recipe objects, so no recipe class is defined here.
        IVanillaRecipeFactory factory = registration.getVanillaRecipeFactory();
        // Capacity matches the transition count, since each transition yields exactly one recipe.
        List<IJeiBrewingRecipe> recipes = new ArrayList<>(RandomPotionBrewing.TRANSITIONS.size());
        for (RandomPotionBrewing.Transition transition : RandomPotionBrewing.TRANSITIONS) {
            // JEI takes the ingredients first, then the input potions.
            recipes.add(factory.createBrewingRecipe(
                    List.of(RandomPotionBrewing.ingredientStack(transition)),
                    List.of(RandomPotionBrewing.inputStack(transition)),
                    RandomPotionBrewing.outputStack(transition)));
        }
        // An empty transition list registers nothing with JEI.
        if (!recipes.isEmpty()) {
            registration.addRecipes(RecipeTypes.BREWING, recipes);
        }
    }
}
