/*
 * Static helpers that read and build WovenData. They recognise woven potion stacks, average the
 * effect colours, turn stored effects into deliverable instances, and build the display name and
 * tooltip. merge is the only place where entries combine: duplicates are summed under a configured
 * cap, then sorted and trimmed.
 */
package com.brilelin.lpo.weave;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.util.LpoText;
import com.brilelin.lpo.weave.WovenData.WovenEffect;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public final class WovenDataHelper {
    private WovenDataHelper() {
    }

    public static boolean isWovenPotion(ItemStack stack) {
        return stack.getItem() instanceof AbstractWovenPotionItem
                && stack.get(ModDataComponents.WOVEN.get()) != null;
    }

    /** Average RGB color of the woven effects, or the default potion color when empty. */
    public static int colorOf(WovenData woven) {
        // Each channel is summed separately and divided with integer division. For example,
        // 0xFF0000 and 0x0000FF give r=255, b=255, n=2, which yields 0x7F007F.
        int r = 0;
        int g = 0;
        int b = 0;
        int n = 0;
        for (WovenEffect we : woven.effects()) {
            int c = we.effect().getEffect().value().getColor();
            r += (c >> 16) & 0xFF;
            g += (c >> 8) & 0xFF;
            b += c & 0xFF;
            n++;
        }
        // This early return also prevents dividing by zero.
        if (n == 0) {
            return 0x385DC6;
        }
        return ((r / n) << 16) | ((g / n) << 8) | (b / n);
    }

    /**
     * Deliverable effect instances. Instant effects become one application at
     * amplifier {@code potency - 1}; the rest pass through.
     */
    public static List<MobEffectInstance> toEffectInstances(WovenData woven) {
        List<MobEffectInstance> out = new ArrayList<>();
        for (WovenEffect we : woven.effects()) {
            // An instant effect becomes one application with duration 1 at amplifier potency minus
            // 1, clamped at 0. For example, potency 3 gives amplifier 2, and potency 0 gives 0.
            if (we.effect().getEffect().value().isInstantenous()) {
                out.add(new MobEffectInstance(we.effect().getEffect(), 1,
                        Math.max(0, we.potency() - 1), false, true, true));
            } else {
                // The stored instance is added as is, not copied.
                out.add(we.effect());
            }
        }
        return out;
    }

    /**
     * Re-merges a flat effect list: duplicates (same effect + amplifier) sum their
     * durations, instants sum their potency (both capped at the configured maximum
     * layer duration), and the list is sorted amplifier-first and trimmed to
     * {@code maxEffects} entries. Bottle counts always carry.
     */
    public static List<WovenEffect> merge(List<WovenEffect> in, int maxEffects) {
        // LinkedHashMap keeps entries in first-seen order until the sort below.
        Map<String, WovenEffect> map = new LinkedHashMap<>();
        for (WovenEffect we : in) {
            Holder<MobEffect> type = we.effect().getEffect();
            boolean instant = type.value().isInstantenous();
            // Instants are keyed by effect id alone, so all of their amplifiers merge into one
            // entry. Other effects are keyed by id plus amplifier, so amplifier 0 and amplifier 1
            // of one effect stay as separate entries.
            String key = instant ? "i:" + id(type) : "n:" + id(type) + ":" + we.effect().getAmplifier();
            WovenEffect prev = map.get(key);
            // The first occurrence is kept unchanged, including its bottleCount and potency.
            if (prev == null) {
                map.put(key, we);
                continue;
            }
            int bottles = prev.bottleCount() + we.bottleCount();
            if (instant) {
                // Summing as a long prevents int overflow before the cap. For example, potencies 2
                // and 3 give 5 when the cap is larger.
                long potency = Math.min(LpoConfig.MAX_LAYER_DURATION_TICKS.get(),
                        (long) prev.potency() + we.potency());
                map.put(key, new WovenEffect(prev.effect(), bottles, (int) potency));
            } else {
                long dur = Math.min(LpoConfig.MAX_LAYER_DURATION_TICKS.get(),
                        (long) prev.effect().getDuration() + we.effect().getDuration());
                // The sum is rebuilt as a non-ambient, visible instance with an icon, keeping the
                // first entry's amplifier and resetting potency to 0. For example, 3600 plus 1200
                // ticks gives 4800, unless the cap is lower.
                map.put(key, new WovenEffect(new MobEffectInstance(type, (int) dur, prev.effect().getAmplifier(),
                        false, true, true), bottles, 0));
            }
        }
        List<WovenEffect> result = new ArrayList<>(map.values());
        // Entries sort by amplifier from high to low, then by duration from long to short, then by
        // id string; only the top entries survive the trim below.
        result.sort(Comparator.comparingInt((WovenEffect w) -> w.effect().getAmplifier()).reversed()
                .thenComparing(Comparator.<WovenEffect>comparingInt(w -> w.effect().getDuration()).reversed()
                        .thenComparing(w -> id(w.effect().getEffect()))));
        // The lowest-ranked entries are dropped. maxEffects must not be negative, because subList
        // would throw; a value of 0 yields an empty list.
        if (result.size() > maxEffects) {
            result = result.subList(0, maxEffects);
        }
        return result;
    }

    /** Item display name: up to three base potion names with bottle counts, plus a remainder suffix. */
    public static Component buildName(WovenData woven) {
        // With no effects, the generic woven potion name is used.
        if (woven.effects().isEmpty()) {
            return Component.translatable("item.lunalaces_potion_overhaul.woven_potion");
        }
        int limit = 3;
        List<WovenEffect> effects = woven.effects();
        // For example, five effects show three names, followed by a suffix counting the remaining
        // 2.
        int shown = Math.min(limit, effects.size());

        MutableComponent name = Component.empty();
        for (int i = 0; i < shown; i++) {
            if (i > 0) {
                name.append(Component.translatable("lunalaces_potion_overhaul.woven.join"));
            }
            name.append(basePotionName(effects.get(i)));
            // The bottle count appears only when more than one bottle fed that effect.
            if (effects.get(i).bottleCount() > 1) {
                name.append(Component.translatable("lunalaces_potion_overhaul.woven.count_suffix",
                        effects.get(i).bottleCount()));
            }
        }
        if (effects.size() > shown) {
            name.append(Component.translatable("lunalaces_potion_overhaul.woven.more_suffix",
                    effects.size() - shown));
        }
        return name;
    }

    /** Base potion name built from the effect's display name. */
    public static Component basePotionName(WovenEffect we) {
        return Component.translatable("lunalaces_potion_overhaul.woven.base_potion",
                we.effect().getEffect().value().getDisplayName());
    }

    /**
     * Adds a header with potionCount, then one line per effect in stored order. Instant effects
     * show the level derived from potency minus 1, and other effects show their amplifier and
     * formatted duration; both show the bottle count.
     */
    public static void appendTooltip(WovenData woven, List<Component> tooltip) {
        tooltip.add(Component.translatable("lunalaces_potion_overhaul.woven.tooltip.header", woven.potionCount()));
        for (WovenEffect we : woven.effects()) {
            Holder<MobEffect> type = we.effect().getEffect();
            MutableComponent line;
            if (type.value().isInstantenous()) {
                line = Component.translatable("lunalaces_potion_overhaul.woven.tooltip.entry_instant",
                        type.value().getDisplayName(),
                        LpoText.roman(Math.max(0, we.potency() - 1)),
                        we.bottleCount());
            } else {
                line = Component.translatable("lunalaces_potion_overhaul.woven.tooltip.entry",
                        type.value().getDisplayName(),
                        LpoText.roman(we.effect().getAmplifier()),
                        LpoText.formatTicks(we.effect().getDuration()),
                        we.bottleCount());
            }
            tooltip.add(line);
        }
    }

    /**
     * Uses the registry location when the holder has a key, and the holder's toString otherwise;
     * the result feeds merge keys and the sort's final tiebreak.
     */
    private static String id(Holder<MobEffect> type) {
        return type.unwrapKey().map(k -> k.location().toString()).orElse(type.toString());
    }
}
