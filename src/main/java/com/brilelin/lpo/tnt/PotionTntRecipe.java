/*
 * A shapeless crafting recipe that combines exactly one TNT with one or more loadable potions into
 * a single potion TNT. matches only counts items. assemble walks the grid again, turns each potion
 * into WovenEffect entries, joins them, and merges them under the configured layer limit. It
 * stores the result with a bottle count clamped to WeavingRecipe.MAX_BOTTLES. The grid is cleared,
 * with nothing returned to the player.
 */
package com.brilelin.lpo.tnt;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.registry.ModRecipeSerializers;
import com.brilelin.lpo.weave.WeavingRecipe;
import com.brilelin.lpo.weave.WovenData;
import com.brilelin.lpo.weave.WovenDataHelper;
import com.brilelin.lpo.weave.WovenPotionItem;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** TNT + any loadable potions → one potion TNT carrying the combined, clamped payload. */
public class PotionTntRecipe extends CustomRecipe {
    public PotionTntRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Any item that is neither TNT nor loadable fails at once. Empty slots are ignored. For
        // example, TNT plus two potions matches, while TNT alone or two TNT with a potion does
        // not.
        int tntCount = 0;
        int potionCount = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            if (stack.is(Items.TNT)) {
                tntCount++;
            } else if (isLoadablePotion(stack)) {
                potionCount++;
            } else {
                return false;
            }
        }
        return tntCount == 1 && potionCount >= 1;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // assemble repeats the checks from matches, so a grid that no longer qualifies yields
        // EMPTY instead of a malformed item.
        List<WovenData.WovenEffect> payload = new ArrayList<>();
        int bottles = 0;
        int tntCount = 0;
        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) continue;
            if (stack.is(Items.TNT)) {
                tntCount++;
                continue;
            }
            if (!isLoadablePotion(stack)) return ItemStack.EMPTY;
            List<WovenData.WovenEffect> bottle = readEffects(stack);
            if (bottle.isEmpty()) return ItemStack.EMPTY;
            payload.addAll(bottle);
            // Bottles add up across all inputs: a vanilla potion adds 1, and a woven potion adds
            // its own potionCount.
            bottles += bottleCountOf(stack);
        }
        if (tntCount != 1 || payload.isEmpty()) return ItemStack.EMPTY;

        // the potion count is the total input bottle count, clamped to 1..9
        int potionCount = Math.min(WeavingRecipe.MAX_BOTTLES, Math.max(1, bottles));
        ItemStack result = new ItemStack(ModItems.POTION_TNT.get());
        result.set(ModDataComponents.WOVEN.get(), new WovenData(
                WovenDataHelper.merge(payload, LpoConfig.MAX_LAYERS_PER_ENTITY.get()), potionCount));
        return result;
    }

    /** Woven potions count their wrapped bottles; vanilla potions count as one. */
    private static int bottleCountOf(ItemStack stack) {
        if (stack.getItem() instanceof WovenPotionItem) {
            WovenData payload = stack.get(ModDataComponents.WOVEN.get());
            // A missing component, or a stored potionCount below 1, still counts as one bottle.
            return payload == null ? 1 : Math.max(1, payload.potionCount());
        }
        return 1;
    }

    /**
     * Only woven items with a non-empty payload and the plain Items.POTION with at least one
     * effect qualify. Splash and lingering potions are not Items.POTION, so they are rejected.
     */
    private static boolean isLoadablePotion(ItemStack stack) {
        if (stack.getItem() instanceof WovenPotionItem) {
            WovenData payload = stack.get(ModDataComponents.WOVEN.get());
            return payload != null && !payload.effects().isEmpty();
        }
        if (stack.is(Items.POTION)) {
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            return contents != null && contents.getAllEffects().iterator().hasNext();
        }
        return false;
    }

    /**
     * Woven payload effects are copied into a new list. Each vanilla effect is rebuilt as not
     * ambient, visible and showing its icon. Instant effects get duration 1 and a third
     * WovenEffect argument of amplifier + 1; other effects keep their duration and get 0. For
     * example, an instant effect with amplifier 1 becomes duration 1 with third argument 2.
     */
    private static List<WovenData.WovenEffect> readEffects(ItemStack stack) {
        if (stack.getItem() instanceof WovenPotionItem) {
            WovenData payload = stack.get(ModDataComponents.WOVEN.get());
            return payload == null ? List.of() : new ArrayList<>(payload.effects());
        }
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return List.of();
        List<WovenData.WovenEffect> readback = new ArrayList<>();
        for (MobEffectInstance instance : contents.getAllEffects()) {
            boolean instant = instance.getEffect().value().isInstantenous();
            readback.add(new WovenData.WovenEffect(
                    new MobEffectInstance(instance.getEffect(), instant ? 1 : instance.getDuration(),
                            instance.getAmplifier(), false, true, true),
                    1, instant ? instance.getAmplifier() + 1 : 0));
        }
        return readback;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Every slot's remainder is empty, so consumed potions and TNT leave nothing in the grid.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // At least two slots are needed to hold one TNT and one potion, so a 2x1 grid already
        // qualifies.
        return width * height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return new ItemStack(ModItems.POTION_TNT.get());
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.POTION_TNT.get();
    }

    public static class Serializer implements RecipeSerializer<PotionTntRecipe> {
        /**
         * One shared instance in the MISC category; both codecs hold no data and always decode to
         * it.
         */
        public static final PotionTntRecipe INSTANCE = new PotionTntRecipe(CraftingBookCategory.MISC);

        @Override
        public MapCodec<PotionTntRecipe> codec() {
            return MapCodec.unit(INSTANCE);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, PotionTntRecipe> streamCodec() {
            return StreamCodec.unit(INSTANCE).cast();
        }
    }
}
