// Stand-in for Minecraft's CustomRecipe: a crafting recipe whose logic is code, not data.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    /** The category only sorts the recipe book, which the stand-in does not have. */
    public CustomRecipe(CraftingBookCategory category) {
    }

    @Override
    public boolean isSpecial() {
        return true;
    }
}
