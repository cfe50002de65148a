package com.brilelin.lpo.tnt;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.registry.ModRecipeSerializers;
import com.brilelin.lpo.weave.WovenData;
import com.mojang.serialization.MapCodec;

import java.util.function.Predicate;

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
 * One potion TNT in the center surrounded by 8 vanilla arrows yields an 8-stack of potion TNT
 * arrows carrying the center TNT's payload.
 */
public class PotionTntArrowRecipe extends CustomRecipe {
    public static final int RESULT_COUNT = 8;

    public PotionTntArrowRecipe(CraftingBookCategory category) {
        super(category);
    }

    private static boolean isCenterPotionTnt(ItemStack stack) {
        if (!stack.is(ModItems.POTION_TNT.get())) return false;
        WovenData payload = stack.get(ModDataComponents.WOVEN.get());
        return payload != null && !payload.effects().isEmpty();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The center slot must be potion TNT with a non-empty payload.
        return isArrowRing(input, PotionTntArrowRecipe::isCenterPotionTnt);
    }

    /** A full 3x3 grid of plain arrows around a center that passes the test; TNT arrows share it. */
    static boolean isArrowRing(CraftingInput input, Predicate<ItemStack> isCenter) {
        // Only a full 3x3 grid matches, so a smaller or reshaped input never crafts.
        if (input.width() != 3 || input.height() != 3) return false;
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                ItemStack stack = input.getItem(x, y);
                // The center slot must pass the test; every other slot must be a plain arrow.
                if (x == 1 && y == 1) {
                    if (!isCenter.test(stack)) return false;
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
        // The center is checked again because assemble can be called without matches.
        if (!isCenterPotionTnt(center)) return ItemStack.EMPTY;
        WovenData payload = center.get(ModDataComponents.WOVEN.get());
        if (payload == null || payload.effects().isEmpty()) return ItemStack.EMPTY;

        ItemStack result = new ItemStack(ModItems.POTION_TNT_ARROW.get(), RESULT_COUNT);
        // All eight arrows share the center TNT's payload unchanged.
        result.set(ModDataComponents.WOVEN.get(), payload);
        return result;
    }

    /** Nothing is left behind in the grid. */
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot is consumed, including the potion TNT, leaving nothing behind.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // needs a crafting grid at least 3 wide and 3 tall
        return width >= 3 && height >= 3;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(ModItems.POTION_TNT_ARROW.get());
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.POTION_TNT_ARROW.get();
    }

    public static class Serializer implements RecipeSerializer<PotionTntArrowRecipe> {
        /**
         * The recipe carries no data, so both codecs always yield this one shared instance.
         */
        public static final PotionTntArrowRecipe INSTANCE = new PotionTntArrowRecipe(CraftingBookCategory.MISC);

        @Override
        public MapCodec<PotionTntArrowRecipe> codec() {
            return MapCodec.unit(INSTANCE);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PotionTntArrowRecipe> streamCodec() {
            return StreamCodec.unit(INSTANCE).cast();
        }
    }
}
