/*
 * Turns a crafting grid into RESULT_COUNT TNT arrows, with the ring shape and the vanilla TNT test
 * handled by PotionTntArrowRecipe.isArrowRing. matches decides whether the recipe applies, and
 * assemble checks the centre cell again before making the stack. The serializer stores no data, so
 * every copy read from JSON or the network is the one MISC instance.
 */
package com.brilelin.lpo.tnt;

import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.registry.ModRecipeSerializers;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * One vanilla TNT in the center surrounded by 8 vanilla arrows yields an 8-stack of TNT arrows.
 */
public class TntArrowRecipe extends CustomRecipe {
    public static final int RESULT_COUNT = 8;

    public TntArrowRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return PotionTntArrowRecipe.isArrowRing(input, stack -> stack.is(Items.TNT));
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Column 1, row 1 is the centre of a 3 by 3 grid; anything but vanilla TNT there yields an
        // empty stack instead of arrows.
        if (!input.getItem(1, 1).is(Items.TNT)) return ItemStack.EMPTY;
        return new ItemStack(ModItems.TNT_ARROW.get(), RESULT_COUNT);
    }

    /** Nothing is left behind in the grid. */
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Smaller grids, such as the 2 by 2 inventory grid, cannot hold a centre with eight
        // surrounding cells.
        return width >= 3 && height >= 3;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // A single arrow, unlike the eight that assemble hands out.
        return new ItemStack(ModItems.TNT_ARROW.get());
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.TNT_ARROW.get();
    }

    public static class Serializer implements RecipeSerializer<TntArrowRecipe> {
        public static final TntArrowRecipe INSTANCE = new TntArrowRecipe(CraftingBookCategory.MISC);

        @Override
        public MapCodec<TntArrowRecipe> codec() {
            // Unit codecs read and write nothing, so a loaded recipe always has the MISC category.
            return MapCodec.unit(INSTANCE);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, TntArrowRecipe> streamCodec() {
            return StreamCodec.unit(INSTANCE).cast();
        }
    }
}
