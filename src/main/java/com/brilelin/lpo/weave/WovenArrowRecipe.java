/*
 * Defines a special crafting recipe that is matched in code rather than by listed ingredients.
 * matches accepts only a full 3x3 grid with eight vanilla arrows around a woven lingering potion
 * that carries woven data. assemble checks the center again and copies its WovenData onto eight
 * woven arrows. The nested Serializer has no fields to read or write, so both of its codecs
 * resolve to one shared instance.
 */
package com.brilelin.lpo.weave;

import com.brilelin.lpo.registry.ModDataComponents;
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
 * Crafting a vanilla arrow in every outer slot and a woven lingering potion in
 * the center produces 8 woven arrows carrying the potion's woven data.
 *
 * <p>
 * Grid layout (exactly 3x3):
 *
 * <pre>
 *   arrow arrow arrow
 *   arrow POTION arrow
 *   arrow arrow arrow
 * </pre>
 */
public class WovenArrowRecipe extends CustomRecipe {
    /**
     * Eight arrows come out, one for each arrow slot around the potion.
     */
    public static final int RESULT_COUNT = 8;

    public WovenArrowRecipe(CraftingBookCategory category) {
        super(category);
    }

    /**
     * Both conditions must hold: a woven lingering potion item that has no WOVEN component does
     * not count as a valid center.
     */
    private static boolean isCenterPotion(ItemStack stack) {
        return stack.getItem() instanceof WovenLingeringPotionItem
                && stack.get(ModDataComponents.WOVEN.get()) != null;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Any grid that is not exactly 3 by 3 is rejected before any slot is inspected.
        if (input.width() != 3 || input.height() != 3) {
            return false;
        }
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                ItemStack stack = input.getItem(x, y);
                // Slot (1,1) must be the potion, and each of the other eight must be a plain
                // arrow; one empty or different slot rejects the whole grid.
                if (x == 1 && y == 1) {
                    if (!isCenterPotion(stack)) {
                        return false;
                    }
                } else if (!stack.is(Items.ARROW)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack center = input.getItem(1, 1);
        // The center is checked again here, so assemble returns EMPTY rather than building from an
        // unchecked stack.
        if (!isCenterPotion(center)) {
            return ItemStack.EMPTY;
        }
        WovenData woven = center.get(ModDataComponents.WOVEN.get());
        // A potion whose woven data has no effects passes matches but produces EMPTY here, so no
        // result is offered.
        if (woven == null || woven.effects().isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack result = new ItemStack(ModItems.WOVEN_ARROW.get(), RESULT_COUNT);
        // The record itself is reused; its effect list is an unmodifiable copy made by WovenData's
        // constructor.
        result.set(ModDataComponents.WOVEN.get(), woven);
        return result;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot is left empty, so the potion leaves no remainder in the grid.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // This allows any grid of at least 3 by 3, and matches then narrows it to exactly 3 by 3.
        return width >= 3 && height >= 3;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // This preview has count 1 and no woven data; the real output comes from assemble.
        return new ItemStack(ModItems.WOVEN_ARROW.get());
    }

    @Override
    public boolean isSpecial() {
        // Returning true marks the recipe as special, which keeps it out of the recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.WOVEN_ARROW.get();
    }

    public static class Serializer implements RecipeSerializer<WovenArrowRecipe> {
        /**
         * The category is fixed at MISC, and every decode returns this same object.
         */
        public static final WovenArrowRecipe INSTANCE = new WovenArrowRecipe(CraftingBookCategory.MISC);

        @Override
        public MapCodec<WovenArrowRecipe> codec() {
            // A unit codec reads and writes no fields and always yields INSTANCE.
            return MapCodec.unit(INSTANCE);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, WovenArrowRecipe> streamCodec() {
            return StreamCodec.unit(INSTANCE).cast();
        }
    }
}
