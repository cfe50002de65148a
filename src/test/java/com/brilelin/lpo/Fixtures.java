/*
 * Provides the shared set-up for the mod's tests: it builds potion stacks, woven effects and woven
 * items, crafting grids, spawned pigs and tooltips as plain text. When the class is first
 * initialised, it records every public config value declared in LpoConfig as it stands at that
 * moment. Each call to newGame writes those recorded values back before it opens a world, so
 * settings changed by one test do not carry into the next. The grid and craft helpers are meant to
 * be used together: grid lays out the slots and craft runs the recipe lookup on them.
 */
package com.brilelin.lpo;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.weave.WovenData;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Shared test set-up: fresh worlds, potion stacks, crafting grids and mobs. */
public final class Fixtures {
    /**
     * Holds the value of each config entry as read when the class is initialised; newGame writes
     * these back.
     */
    private static final Map<ModConfigSpec.ConfigValue<Object>, Object> CONFIG_DEFAULTS = snapshotConfig();

    private Fixtures() {
    }

    @SuppressWarnings("unchecked")
    private static Map<ModConfigSpec.ConfigValue<Object>, Object> snapshotConfig() {
        Map<ModConfigSpec.ConfigValue<Object>, Object> values = new HashMap<>();
        try {
            // getFields sees only public fields, and get(null) reads them as statics; any field
            // that is not a ConfigValue fails the pattern test and is skipped.
            for (Field field : LpoConfig.class.getFields()) {
                if (field.get(null) instanceof ModConfigSpec.ConfigValue<?> value) {
                    // The unchecked cast lets newGame pass each stored Object back to set.
                    values.put((ModConfigSpec.ConfigValue<Object>) value, value.get());
                }
            }
        } catch (IllegalAccessException e) {
            // An exception here is raised during static initialisation, so the first use of
            // Fixtures fails with an ExceptionInInitializerError.
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A fresh world joined by one player, with every config value back at its default. */
    public static StandInLoader.Game newGame() {
        // Restoring before the game is created means settings changed by an earlier test cannot
        // affect this one.
        CONFIG_DEFAULTS.forEach(ModConfigSpec.ConfigValue::set);
        return StandInLoader.newGame();
    }

    /** A vanilla potion item carrying exactly these effects. */
    public static ItemStack potion(Item item, MobEffectInstance... effects) {
        ItemStack stack = new ItemStack(item);
        // Sets no base potion and no custom colour, so the stack carries only the listed effects.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(), List.of(effects)));
        return stack;
    }

    /**
     * Makes a lasting effect with ambient off and both particles and icon shown; the last argument
     * is 0 here, while instant passes the potency.
     */
    public static WovenData.WovenEffect timed(Holder<MobEffect> effect, int duration, int amplifier, int bottles) {
        return new WovenData.WovenEffect(new MobEffectInstance(effect, duration, amplifier, false, true, true), bottles, 0);
    }

    public static WovenData.WovenEffect instant(Holder<MobEffect> effect, int potency, int bottles) {
        // An instant effect gets a duration of 1 and an amplifier of potency - 1, so a potency of
        // 2 gives amplifier 1.
        return new WovenData.WovenEffect(new MobEffectInstance(effect, 1, potency - 1, false, true, true), bottles, potency);
    }

    /** A woven item (potion, arrow or potion TNT) carrying these woven effects. */
    public static ItemStack woven(Item item, int bottles, WovenData.WovenEffect... effects) {
        ItemStack stack = new ItemStack(item);
        stack.set(ModDataComponents.WOVEN.get(), new WovenData(List.of(effects), bottles));
        return stack;
    }

    /** A crafting grid of the given width, filled row by row; null is an empty slot. */
    public static CraftingInput grid(int width, ItemStack... items) {
        // Null entries become EMPTY slots so callers can leave gaps in a grid.
        List<ItemStack> slots = java.util.Arrays.stream(items).map(s -> s == null ? ItemStack.EMPTY : s).toList();
        // The height comes from integer division, so 4 items at width 2 give a 2x2 grid and 9
        // items at width 3 give a 3x3 grid.
        return CraftingInput.of(width, slots.size() / width, slots);
    }

    /** What the crafting lookup makes of the grid, or an empty stack when no recipe matches. */
    public static ItemStack craft(Level level, CraftingInput input) {
        // Takes the first crafting recipe that matches and assembles its output using the level's
        // registries.
        return level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                .map(holder -> holder.value().assemble(input, level.registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Creates a pig at the given position and adds it to the level, so it takes part in ticks and
     * area searches.
     */
    public static Pig pig(Level level, double x, double y, double z) {
        Pig pig = EntityType.PIG.create(level);
        pig.setPos(x, y, z);
        level.addFreshEntity(pig);
        return pig;
    }

    /**
     * Uses the empty context and the normal, non-advanced flag, so the lines match what a player
     * would see without advanced tooltips.
     */
    public static List<String> tooltip(ItemStack stack, Player player) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
                .map(line -> line.getString()).toList();
    }
}
