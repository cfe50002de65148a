package com.brilelin.lpo.weave;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.registry.ModRecipeSerializers;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Weaves two or more potions of one form, vanilla or woven, into a single
 * woven potion of that form, up to {@link #MAX_BOTTLES} bottles in total.
 * Which slots hold them is irrelevant; only the bottle total and the form
 * matter. Drinkable weaves hand back glass bottles.
 */
public class WeavingRecipe extends CustomRecipe {
    public static final int MAX_BOTTLES = 9;

    private enum Form { DRINK, SPLASH, LINGERING }

    public WeavingRecipe(CraftingBookCategory category) {
        super(category);
    }

    /** One parsed grid slot: its item, the bottle weight it contributes, its form. */
    private record Entry(ItemStack stack, int bottleCount, Form form) {
    }

    /**
     * @return the parsed entries, or null when some slot holds an item that
     *         contributes nothing (paper, redstone, ...) or the forms are mixed.
     */
    @Nullable
    private static List<Entry> collectInputs(CraftingInput input) {
        List<Entry> entries = new ArrayList<>();
        Form expectedForm = null;

        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            Form form = formOf(stack.getItem());
            // Only a recognised form is weighed; an empty potion or an effectless woven stack
            // weighs 0 and rejects the whole grid.
            int bottleCount = form == null ? 0 : bottleCountOf(stack);
            if (form == null || bottleCount <= 0) {
                return null;
            }
            if (expectedForm == null) {
                expectedForm = form;
            } else if (expectedForm != form) {
                return null;
            }
            entries.add(new Entry(stack, bottleCount, form));
        }
        return entries;
    }

    @Nullable
    private static Form formOf(Item item) {
        if (item instanceof WovenLingeringPotionItem) {
            return Form.LINGERING;
        }
        if (item instanceof WovenSplashPotionItem) {
            return Form.SPLASH;
        }
        if (item instanceof WovenPotionItem) {
            return Form.DRINK;
        }
        // Vanilla potions mix with woven potions of the same form.
        if (item == Items.POTION) {
            return Form.DRINK;
        }
        if (item == Items.SPLASH_POTION) {
            return Form.SPLASH;
        }
        if (item == Items.LINGERING_POTION) {
            return Form.LINGERING;
        }
        return null;
    }

    /**
     * The bottles a slot contributes. A Vanilla potion weighs one bottle; a
     * woven potion weighs its recorded potion count, clamped to 1..MAX_BOTTLES.
     */
    private static int bottleCountOf(ItemStack stack) {
        if (stack.getItem() instanceof AbstractWovenPotionItem) {
            WovenData woven = stack.get(ModDataComponents.WOVEN.get());
            if (woven == null || woven.effects().isEmpty()) {
                return 0;
            }
            // A woven potion weighs its recorded count clamped to 1..9, so a stored 0 still counts
            // as one bottle and a stored 20 as nine.
            return Math.max(1, Math.min(MAX_BOTTLES, woven.potionCount()));
        }
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || !contents.getAllEffects().iterator().hasNext()) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<Entry> entries = collectInputs(input);
        // A single potion alone is not a weave, even if it weighs several bottles.
        if (entries == null || entries.size() < 2) {
            return false;
        }
        int total = 0;
        for (Entry entry : entries) {
            total += entry.bottleCount();
            // The running total stops at the first overflow; for example, woven potions of 5 and 5
            // bottles total 10 and fail.
            if (total > MAX_BOTTLES) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        List<Entry> entries = collectInputs(input);
        if (entries == null) {
            return ItemStack.EMPTY;
        }
        Form form = entries.get(0).form();

        int totalBottles = 0;
        List<WovenData.WovenEffect> allEffects = new ArrayList<>();
        for (Entry entry : entries) {
            totalBottles += entry.bottleCount();
            allEffects.addAll(readWovenEffects(entry.stack()));
        }
        // These checks repeat those in matches so that assemble alone never yields an oversized or
        // effectless potion.
        if (totalBottles < 2 || totalBottles > MAX_BOTTLES || allEffects.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Effects are merged under the per-entity layer limit from the config.
        List<WovenData.WovenEffect> merged = WovenDataHelper.merge(allEffects, LpoConfig.MAX_LAYERS_PER_ENTITY.get());
        ItemStack result = new ItemStack(outputOf(form));
        // The result records the bottle total, so weaving it again weighs that many bottles.
        result.set(ModDataComponents.WOVEN.get(), new WovenData(merged, totalBottles));
        return result;
    }

    /**
     * The output keeps the input form, so a Vanilla splash or lingering
     * potion weaves into a splash or lingering woven potion.
     */
    private static Item outputOf(Form form) {
        return switch (form) {
            case DRINK -> ModItems.WOVEN_POTION.get();
            case SPLASH -> ModItems.WOVEN_SPLASH_POTION.get();
            case LINGERING -> ModItems.WOVEN_LINGERING_POTION.get();
        };
    }

    /**
     * A potion's effects as woven entries. Woven potions are copied as they
     * are; a Vanilla potion's effects weigh one bottle each.
     */
    private static List<WovenData.WovenEffect> readWovenEffects(ItemStack stack) {
        List<WovenData.WovenEffect> effects = new ArrayList<>();

        if (stack.getItem() instanceof AbstractWovenPotionItem) {
            WovenData woven = stack.get(ModDataComponents.WOVEN.get());
            if (woven != null) {
                for (WovenData.WovenEffect effect : woven.effects()) {
                    effects.add(new WovenData.WovenEffect(effect.effect(), effect.bottleCount(), effect.potency()));
                }
            }
            return effects;
        }

        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) {
            return effects;
        }
        for (MobEffectInstance effect : contents.getAllEffects()) {
            // Instant effects are stored with a one-tick duration and carry
            // their strength (amplifier + 1) as potency.
            boolean instant = effect.getEffect().value().isInstantenous();
            MobEffectInstance stripped = new MobEffectInstance(
                    effect.getEffect(), instant ? 1 : effect.getDuration(), effect.getAmplifier(), false, true, true);
            effects.add(new WovenData.WovenEffect(stripped, 1, instant ? effect.getAmplifier() + 1 : 0));
        }
        return effects;
    }

    /**
     * For drinkable weaves, returns a glass bottle in each potion slot but
     * one, whatever bottle total a woven potion records.
     */
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);

        List<Entry> entries = collectInputs(input);
        if (entries == null) {
            return remaining;
        }
        int total = 0;
        Form form = entries.get(0).form();
        for (Entry entry : entries) {
            total += entry.bottleCount();
        }
        if (total < 2 || total > MAX_BOTTLES) {
            return remaining;
        }
        // Only the drinkable form returns bottles.
        if (form != Form.DRINK) {
            return remaining;
        }
        // One bottle is consumed into the output, so 4 potions hand back 3 bottles; the loop
        // stops once that many are placed.
        int toReturn = entries.size() - 1;
        int returned = 0;

        for (int slot = 0; slot < input.size() && toReturn > 0; slot++) {
            ItemStack stack = input.getItem(slot);
            // Only potion slots receive bottles, scanned in slot order; a woven potion weighing
            // several bottles still returns at most one bottle in its slot.
            if (formOf(stack.getItem()) != null && bottleCountOf(stack) > 0 && ++returned <= toReturn) {
                remaining.set(slot, new ItemStack(Items.GLASS_BOTTLE));
            }
        }
        return remaining;
    }

    /** A weave needs at least two slots in the grid. */
    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // The displayed result is always the drinkable form; the real form is decided in assemble.
        return new ItemStack(ModItems.WOVEN_POTION.get());
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.WEAVING.get();
    }

    public static class Serializer implements RecipeSerializer<WeavingRecipe> {
        public static final WeavingRecipe INSTANCE = new WeavingRecipe(CraftingBookCategory.MISC);

        @Override
        public MapCodec<WeavingRecipe> codec() {
            // The recipe has no data fields, so serialization always yields the one shared
            // instance.
            return MapCodec.unit(INSTANCE);
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, WeavingRecipe> streamCodec() {
            return StreamCodec.unit(INSTANCE).cast();
        }
    }
}
