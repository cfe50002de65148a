/*
 * Sorts mob effects into one of three style categories and reports which categories an item stack
 * carries. categoryOf checks the COMBAT set, then the EXPLORATION set, and gives UTILITY to
 * everything else. categoriesOf(ItemStack) picks its source by item kind: the random potion gets a
 * fixed answer, woven items are read through their WOVEN component and the WovenData overload, and
 * other stacks through their vanilla potion contents. buildCategoryDisplay then turns the
 * resulting list into one tooltip line.
 */
package com.brilelin.lpo.tags;

import com.brilelin.lpo.potion.RandomPotionManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.weave.AbstractWovenPotionItem;
import com.brilelin.lpo.weave.WovenData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Classifies brewed loadables into style categories. Anything not explicitly combat or exploration
 * falls to UTILITY, which keeps modded effects covered without enumeration. The random potion is
 * tagged exploration.
 *
 * <p>Combat: offensive and cursing effects. Exploration: traversal, vision and world-interaction
 * advantages. Utility: everything else. A woven potion with effects from several buckets carries
 * several tags.
 */
public final class PotionTagManager {
    public enum Category {
        /**
         * key becomes the suffix of the translation key built in displayName; color is a packed
         * int whose top byte is 0xFF.
         */
        COMBAT("combat", 0xFFE0A0A0),
        EXPLORATION("exploration", 0xFFA0C8E0),
        UTILITY("utility", 0xFFB8D8A0);

        public final String key;
        public final int color;

        Category(String key, int color) {
            this.key = key;
            this.color = color;
        }

        public Component displayName() {
            // For example, UTILITY resolves to "lunalaces_potion_overhaul.tag.utility".
            return Component.translatable("lunalaces_potion_overhaul.tag." + key);
        }
    }

    /**
     * Set.of throws at class initialization if an element is listed twice. An effect in both
     * COMBAT and EXPLORATION would always count as combat, because categoryOf checks COMBAT first.
     */
    private static final Set<Holder<MobEffect>> COMBAT = Set.of(
            MobEffects.DAMAGE_BOOST, MobEffects.HARM, MobEffects.WEAKNESS,
            MobEffects.MOVEMENT_SLOWDOWN, MobEffects.POISON, MobEffects.WITHER,
            MobEffects.DAMAGE_RESISTANCE,
            MobEffects.BAD_OMEN, MobEffects.RAID_OMEN, MobEffects.TRIAL_OMEN);

    private static final Set<Holder<MobEffect>> EXPLORATION = Set.of(
            MobEffects.FIRE_RESISTANCE, MobEffects.NIGHT_VISION, MobEffects.INVISIBILITY,
            MobEffects.WATER_BREATHING, MobEffects.JUMP, MobEffects.SLOW_FALLING,
            MobEffects.MOVEMENT_SPEED, MobEffects.LUCK, MobEffects.DOLPHINS_GRACE,
            MobEffects.CONDUIT_POWER, MobEffects.GLOWING);

    private static final Set<Holder<MobEffect>> UTILITY = Set.of(
            MobEffects.DIG_SPEED, MobEffects.DIG_SLOWDOWN, MobEffects.REGENERATION,
            MobEffects.HEAL, MobEffects.ABSORPTION, MobEffects.SATURATION,
            MobEffects.CONFUSION, MobEffects.BLINDNESS, MobEffects.DARKNESS,
            MobEffects.HUNGER, MobEffects.LEVITATION, MobEffects.HERO_OF_THE_VILLAGE);

    private PotionTagManager() {}

    /**
     * Always returns exactly one category. For example, SLOW_FALLING gives EXPLORATION, and
     * REGENERATION or any effect not listed in either set gives UTILITY through the final
     * fallthrough.
     */
    public static Category categoryOf(Holder<MobEffect> effect) {
        if (COMBAT.contains(effect)) return Category.COMBAT;
        if (EXPLORATION.contains(effect)) return Category.EXPLORATION;
        return Category.UTILITY;
    }

    /** Categories present on an item stack. */
    public static List<Category> categoriesOf(ItemStack stack) {
        // This runs before any contents are read, so a random potion reports only EXPLORATION
        // whatever effects it actually holds.
        if (RandomPotionManager.isRandomPotion(stack)) return List.of(Category.EXPLORATION);

        if (stack.getItem() instanceof AbstractWovenPotionItem) {
            WovenData payload = stack.get(ModDataComponents.WOVEN.get());
            // A woven item without the component returns an empty list; it does not fall back to
            // vanilla potion contents.
            return payload != null ? categoriesOf(payload) : List.of();
        }

        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return List.of();
        // LinkedHashSet drops repeated categories and keeps the order each one was first seen.
        // This list is not sorted, so effects [speed, poison] give [EXPLORATION, COMBAT].
        Set<Category> categories = new LinkedHashSet<>();
        for (MobEffectInstance instance : contents.getAllEffects()) {
            categories.add(categoryOf(instance.getEffect()));
        }
        return new ArrayList<>(categories);
    }

    /**
     * Unlike the stack path, this result is sorted by enum ordinal, so the order is always COMBAT,
     * EXPLORATION, UTILITY. For example, effects [regeneration, poison] give [COMBAT, UTILITY]. An
     * empty effects list gives an empty list.
     */
    public static List<Category> categoriesOf(WovenData payload) {
        Set<Category> categories = new LinkedHashSet<>();
        for (WovenData.WovenEffect effect : payload.effects()) {
            categories.add(categoryOf(effect.effect().getEffect()));
        }
        List<Category> sorted = new ArrayList<>(categories);
        sorted.sort(Comparator.comparingInt(Enum::ordinal));
        return sorted;
    }

    /** The display string: a gray ■ icon before each translated category name. */
    public static Component buildCategoryDisplay(List<Category> categories) {
        // An empty list yields an empty component. One space goes between entries and none before
        // the first, so [COMBAT, UTILITY] renders as "■ " + combat name + " ■ " + utility name.
        MutableComponent result = Component.empty();
        for (int i = 0; i < categories.size(); i++) {
            if (i > 0) result.append(" ");
            result.append(Component.literal("■ ").withStyle(style -> style.withColor(ChatFormatting.GRAY)));
            result.append(categories.get(i).displayName());
        }
        return result;
    }
}
