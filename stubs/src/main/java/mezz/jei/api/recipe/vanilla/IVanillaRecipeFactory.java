// Stand-in for JEI's IVanillaRecipeFactory: builds vanilla-style recipes for JEI to show.
package mezz.jei.api.recipe.vanilla;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IVanillaRecipeFactory {
    /** The ingredients added to the potions, the input potions, and the potion brewed. */
    IJeiBrewingRecipe createBrewingRecipe(List<ItemStack> ingredients, List<ItemStack> potionInputs, ItemStack potionOutput);
}
