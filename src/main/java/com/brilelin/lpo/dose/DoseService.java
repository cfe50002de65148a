package com.brilelin.lpo.dose;

import com.brilelin.lpo.alchemy.AlchemyLogic;
import com.brilelin.lpo.effect.EffectLayerManager;
import com.brilelin.lpo.effect.LayerLogic;
import com.brilelin.lpo.potion.RandomPotionManager;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.weave.WovenData;
import com.brilelin.lpo.weave.WovenDataHelper;
import com.brilelin.lpo.weave.WovenPotionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionContents;

/**
 * Server-side dose drinking. Taking a swig from a stack of bottles removes one bottle (count-1) and hands the
 * player the opened remainder carrying what is left, dropping it at their feet if the inventory is full. The
 * swigged dose is applied to the player here, and what is left is stored as dose units on the remainder.
 *
 * <p>HALF drinks half of every effect, FULL drinks all of it, and CUSTOM drinks the requested number of ticks as a
 * share of the longest timed effect. The part left behind is split into two units with
 * {@link LayerLogic#splitDose}.</p>
 */
public final class DoseService {

    /** Which sip to take. */
    public enum Mode {
        HALF, FULL, CUSTOM;
        public static Mode byId(final int id) {
            return switch (id) {
                case 1 -> FULL;
                case 2 -> CUSTOM;
                default -> HALF;
            };
        }
    }
    private static final int MIN_CONSUME = 1;

    private DoseService() {
    }

    /** Whether this item can be drunk in doses: a Random Potion, or a woven or plain potion that carries effects. */
    public static boolean isDoseCapable(final ItemStack stack) {
        if (stack.isEmpty()) return false;
        // A Random Potion is drinkable whatever effects it shows, because its doses are counted in
        // ticks by RandomPotionManager.
        if (RandomPotionManager.isRandomPotion(stack) && stack.is(Items.POTION)) return true;
        if (stack.getItem() instanceof WovenPotionItem && WovenDataHelper.isWovenPotion(stack)) {
            return !readEffects(stack).isEmpty();
        }
        if (stack.getItem() instanceof PotionItem && stack.is(Items.POTION)) return !readEffects(stack).isEmpty();
        return false;
    }

    /** Whether this bottle is a Random Potion. */
    public static boolean isRandomPotion(final ItemStack stack) {
        return RandomPotionManager.isRandomPotion(stack);
    }

    /** Whether this is a half bottle: a single remaining dose unit. */
    public static boolean isHalfBottle(final ItemStack stack) {
        final DoseComponent dose = stack.get(ModDataComponents.DOSE.get());
        // A half bottle has exactly one unit left.
        return dose != null && dose.units().size() == 1;
    }

    /** Whether a dose marker says the bottle has been opened and still holds something. */
    public static boolean hasDoseRemainder(final ItemStack stack) {
        final DoseComponent dose = stack.get(ModDataComponents.DOSE.get());
        return dose != null && !dose.units().isEmpty();
    }

    /**
     * The effects left in the bottle, totalled per effect from its remaining dose units. Instant effects carry
     * their remaining potency as the level.
     */
    public static List<MobEffectInstance> remainingEffects(final ItemStack stack) {
        final List<MobEffectInstance> out = new ArrayList<>();
        for (final EffectTotals t : totalsOf(stack).values()) {
            if (t.instant) {
                // Stored potency P becomes amplifier P-1, so a potency of 1 shows as level I.
                if (t.potency > 0) out.add(new MobEffectInstance(t.effect, 1, Math.max(0, t.potency - 1), false, true, true));
            } else if (t.duration > 0) {
                out.add(new MobEffectInstance(t.effect, t.duration, t.amplifier, false, true, true));
            }
        }
        return out;
    }

    /**
     * A copy of {@code stack} whose potion contents and name show only what is left in it, with the dose marker
     * removed. Random Potions and unopened bottles are returned unchanged.
     */
    public static ItemStack toRemainingDose(final ItemStack stack) {
        if (stack.isEmpty() || !stack.is(Items.POTION)) return stack;
        // A Random Potion stores its ticks in RandomPotionManager, so there is no effect list here
        // to rebuild.
        if (RandomPotionManager.isRandomPotion(stack)) return stack; // remaining ticks are tracked by RandomPotionManager
        if (!hasDoseRemainder(stack)) return stack;
        final List<MobEffectInstance> remaining = remainingEffects(stack);
        // If no effect has positive time or potency left, the marked stack is returned unchanged
        // rather than given an empty effect list.
        if (remaining.isEmpty()) return stack;
        final ItemStack rebuilt = stack.copy();
        rebuilt.set(DataComponents.POTION_CONTENTS,
                new PotionContents(Optional.empty(), Optional.empty(), remaining));
        rebuilt.set(DataComponents.ITEM_NAME, AlchemyLogic.buildPotionName(rebuilt.getItem(), remaining));
        // The marker is removed because the rebuilt contents already reflect the remainder;
        // keeping both would count it twice.
        rebuilt.remove(ModDataComponents.DOSE.get());
        return rebuilt;
    }

    /** The effects carried by a bottle: Woven attached effects, or the potion contents. */
    public static List<MobEffectInstance> readEffects(final ItemStack stack) {
        if (WovenDataHelper.isWovenPotion(stack)) {
            final WovenData woven = stack.get(ModDataComponents.WOVEN.get());
            return woven == null ? List.of() : WovenDataHelper.toEffectInstances(woven);
        }
        final PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return List.of();
        final List<MobEffectInstance> out = new ArrayList<>();
        for (final MobEffectInstance effect : contents.getAllEffects()) out.add(effect);
        return out;
    }

    /**
     * Ticks left in the bottle: the random-potion countdown for a Random Potion, otherwise the longest non-instant
     * effect.
     */
    public static int remainingTicks(final ItemStack stack) {
        if (RandomPotionManager.isRandomPotion(stack)) return RandomPotionManager.remainingTicks(stack);
        int best = 0;
        for (final EffectTotals t : totalsOf(stack).values()) if (!t.instant) best = Math.max(best, t.duration);
        return best;
    }

    /**
     * Total ticks the potency bar is measured against: the tier default for a Random Potion, otherwise the full
     * ticks stored in the dose marker or the ticks left, whichever is larger.
     */
    public static int fullTicks(final ItemStack stack) {
        if (RandomPotionManager.isRandomPotion(stack)) {
            final RandomPotionManager.Tier tier = RandomPotionManager.tierOf(stack);
            return tier == null ? 0 : tier.defaultTicks();
        }
        final DoseComponent dose = stack.get(ModDataComponents.DOSE.get());
        final int remaining = remainingTicks(stack);
        if (dose != null && dose.fullTicks() > 0) {
            // The stored full ticks are never reported as less than what is actually left.
            return Math.max(remaining, dose.fullTicks());
        }
        return remaining;
    }

    /** What fraction of a bottle's potency remains, clamped to 0..1. */
    public static float remainingFraction(final ItemStack stack) {
        // A Random Potion delegates to its own remaining-ticks tracker.
        if (RandomPotionManager.isRandomPotion(stack)) return RandomPotionManager.remainingFraction(stack);
        final int remaining = remainingTicks(stack);
        final int full = fullTicks(stack);
        // If there is no reference length, the bar reads full while anything timed remains.
        if (full <= 0) return remaining > 0 ? 1f : 0f;
        return Math.clamp((float) remaining / full, 0f, 1f);
    }

    /** Whether every remaining effect is instant (no drinkable time to split off). */
    public static boolean hasOnlyInstantEffects(final ItemStack stack) {
        if (RandomPotionManager.isRandomPotion(stack)) return false; // random effects tick for a duration
        boolean any = false;
        for (final EffectTotals t : totalsOf(stack).values()) {
            if (!t.instant) return false;
            any = true;
        }
        // A bottle with no effects at all is not reported as instant-only.
        return any;
    }

    /**
     * Drink a swig straight out of {@code hand} and put the resulting item into that hand.
     *
     * @param hand which hand holds the bottle
     * @param mode which sip to take ({@link Mode})
     */
    public static void drinkFromHand(final ServerPlayer player, final InteractionHand hand, final Mode mode, final int customTicks) {
        final ItemStack replacement = completeHandDrink(player, hand, mode, customTicks);
        if (replacement != null) player.setItemInHand(hand, replacement);
    }

    public static void drinkFromHand(final ServerPlayer player, final InteractionHand hand, final Mode mode) {
        drinkFromHand(player, hand, mode, 0);
    }

    /**
     * Perform one complete hand-drink transaction and return the item that should occupy {@code hand}, or
     * {@code null} if the held item cannot be drunk in doses. The caller owns the final {@code setItemInHand}.
     */
    public static ItemStack completeHandDrink(final ServerPlayer player, final InteractionHand hand, final Mode mode, final int customTicks) {
        final ItemStack stack = player.getItemInHand(hand);
        if (!isDoseCapable(stack)) return null;
        final ItemStack remainder = consumeOneBottle(player, stack, mode, customTicks);
        // Null means nothing was swallowed or the player is in creative mode, so the held stack
        // goes back untouched.
        if (remainder == null) return stack;
        // For a stack, the remainder is a separate single bottle. The held stack loses one and
        // keeps its original, unopened contents.
        if (stack.getCount() > 1) {
            stack.shrink(1); // remove ONE bottle from the stack...
            giveToPlayer(player, remainder); // ...and hand the taker the opened bottle
            return stack;
        }
        // Last bottle: the opened remainder (or the empty glass) takes its place in the slot.
        return remainder;
    }

    public static ItemStack completeHandDrink(final ServerPlayer player, final InteractionHand hand, final Mode mode) {
        return completeHandDrink(player, hand, mode, 0);
    }

    /**
     * Apply one swig from {@code stack}: if it holds several bottles, one is removed from it and the opened
     * remainder goes to the player.
     *
     * @param stack   the dose-capable bottle being drunk
     * @param onDrunk called with the stack that should take the drunk stack's place
     */
    public static void drink(final ServerPlayer player, final ItemStack stack, final Mode mode,
            final int customTicks, final Consumer<ItemStack> onDrunk) {
        if (!isDoseCapable(stack)) return;
        final ItemStack remainder = consumeOneBottle(player, stack, mode, customTicks);
        if (remainder == null) return;
        if (stack.getCount() > 1) {
            stack.shrink(1);
            giveToPlayer(player, remainder);
            // The callback gets the original stack, now one smaller, while the opened bottle goes
            // to the inventory or the ground.
            onDrunk.accept(stack); // original stack now one bottle lighter
        } else {
            onDrunk.accept(remainder);
        }
    }

    public static void drink(final ServerPlayer player, final ItemStack stack, final Mode mode, final Consumer<ItemStack> onDrunk) {
        drink(player, stack, mode, 0, onDrunk);
    }

    /** Give a bottle to the player; drop it at their feet if their inventory is full. */
    public static void giveToPlayer(final ServerPlayer player, final ItemStack stack) {
        if (stack == null || stack.isEmpty()) return;
        // The stack is dropped only when the inventory would not take it.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /**
     * Apply the chosen sip to the player and return a single opened bottle holding what is left, an empty glass if
     * nothing is left, or {@code null} if nothing was swallowed or the player is in creative mode.
     */
    private static ItemStack consumeOneBottle(final ServerPlayer player, final ItemStack stack, final Mode mode, final int customTicks) {
        if (RandomPotionManager.isRandomPotion(stack)) return consumeRandomBottle(player, stack, mode, customTicks);

        final Map<Holder<MobEffect>, EffectTotals> totals = totalsOf(stack); // time / instant
        if (totals.isEmpty()) return null;

        final int maxTicks = totals.values().stream().filter(t -> !t.instant)
                .mapToInt(t -> t.duration).max().orElse(0);
        // The share drunk now. It applies to every effect; instant effects use it too, so HALF
        // takes half their potency.
        final float drinkFraction = fractionFor(mode, customTicks, maxTicks);
        // A zero share only happens when CUSTOM asks for zero or negative ticks; nothing is drunk
        // and the caller leaves the stack unchanged.
        if (drinkFraction <= 0f) return null;

        final List<EffectLayerManager.EffectSpec> drunkNow = new ArrayList<>(totals.size());
        final List<DoseComponent.DoseEntry> remaining = new ArrayList<>();
        final List<DoseComponent.DoseEntry> behind = new ArrayList<>();

        for (final EffectTotals t : totals.values()) {
            if (t.instant) {
                // Instant effects are drunk in whole potency points: at least one point per sip,
                // never more than the bottle holds. With potency 3 and HALF, round(1.5) = 2 is
                // drunk and 1 is kept.
                final int drink = Math.min(t.potency, Math.max(1, Math.round(t.potency * drinkFraction)));
                final int keep = t.potency - drink;
                // The drunk potency is applied as amplifier potency-1 for one tick, matching how
                // instant levels are stored in the dose units.
                if (drink > 0) drunkNow.add(new EffectLayerManager.EffectSpec(t.effect, Math.max(0, drink - 1), 1));
                appendSplit(remaining, behind, t.effect, keep, t.amplifier, true);
            } else {
                // The same rule for timed effects, in ticks: at least one tick, at most the
                // effect's summed duration. With 600 ticks and a drink fraction of 0.25, 150 ticks
                // are drunk and 450 remain to be split.
                final int drink = Math.min(t.duration, Math.max(1, Math.round(t.duration * drinkFraction)));
                final int keep = t.duration - drink;
                if (drink > 0) drunkNow.add(new EffectLayerManager.EffectSpec(t.effect, t.amplifier, drink));
                appendSplit(remaining, behind, t.effect, keep, t.amplifier, false);
            }
        }

        if (!drunkNow.isEmpty()) EffectLayerManager.applyEffects(player, drunkNow);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_DRINK,
                SoundSource.PLAYERS, 0.8F, 1.0F);

        // Creative players still get the effects and the sound, but the bottle is neither split
        // nor replaced, because the callers treat null as "keep the stack as it is".
        if (player.getAbilities().instabuild) return null;

        // At most two units, one from each half of the split.
        final List<DoseComponent.Unit> units = new ArrayList<>(2);
        if (!remaining.isEmpty()) units.add(new DoseComponent.Unit(List.copyOf(remaining)));
        if (!behind.isEmpty()) units.add(new DoseComponent.Unit(List.copyOf(behind)));

        // Nothing left to carry: hand back the empty glass.
        if (units.isEmpty()) return new ItemStack(Items.GLASS_BOTTLE);
        // The opened remainder is always a single bottle, even when it comes from a larger stack.
        final ItemStack withdrawn = stack.copyWithCount(1);
        final DoseComponent oldDose = stack.get(ModDataComponents.DOSE.get());
        // An existing dose marker keeps its original full ticks, so the potency bar stays measured
        // against the bottle as first opened. Otherwise the current longest timed effect is used,
        // floored at 1 so the bar never divides by zero.
        final int fullTicks = oldDose != null && oldDose.fullTicks() > 0 ? oldDose.fullTicks() : Math.max(1, maxTicks);
        withdrawn.set(ModDataComponents.DOSE.get(), new DoseComponent(units, fullTicks));
        return withdrawn;
    }

    /**
     * Drink a swig of a Random Potion: drain part of its remaining ticks and apply freshly rolled effects of its
     * tier for that long. HALF = half the current remaining, FULL = all of it, CUSTOM = {@code customTicks},
     * clamped to what's left. Returns a single bottle with the ticks left, an empty glass when used up, or
     * {@code null} when nothing was drunk or the player is in creative mode.
     */
    private static ItemStack consumeRandomBottle(final ServerPlayer player, final ItemStack stack, final Mode mode, final int customTicks) {
        final RandomPotionManager.Tier tier = RandomPotionManager.tierOf(stack);
        if (tier == null) return null;
        final int remaining = RandomPotionManager.remainingTicks(stack);
        if (remaining <= 0) return null;

        final int drain = switch (mode) {
            // HALF takes at least one tick, so a bottle with 1 tick left is finished. 5 ticks
            // drains 2.
            case HALF -> Math.max(MIN_CONSUME, remaining / 2);
            case FULL -> remaining;
            // CUSTOM is clamped to the range 1..remaining, so a zero or negative request still
            // drinks one tick.
            case CUSTOM -> Math.max(MIN_CONSUME, Math.min(customTicks, remaining));
        };
        // None of the drain cases can exceed remaining; this clamp keeps that true if the cases
        // change.
        final int effectDuration = Math.min(drain, remaining);
        final List<MobEffectInstance> chunk = RandomPotionManager.rollEffects(tier, effectDuration);
        // If no effects were rolled, nothing is applied and no ticks are drained.
        if (chunk.isEmpty()) return null;

        final List<EffectLayerManager.EffectSpec> applied = new ArrayList<>(chunk.size());
        for (final MobEffectInstance eff : chunk) applied.add(new EffectLayerManager.EffectSpec(eff.getEffect(), eff.getAmplifier(), effectDuration));
        EffectLayerManager.applyEffects(player, applied);
        player.level().playSound(null, player.blockPosition(), SoundEvents.GENERIC_DRINK,
                SoundSource.PLAYERS, 0.8F, 1.0F);

        if (player.getAbilities().instabuild) return null;

        // The rolled effects are not stored; each later swig rolls fresh effects of the tier.
        final int left = remaining - effectDuration;
        if (left <= 0) return new ItemStack(Items.GLASS_BOTTLE); // used up -> empty glass
        final ItemStack withdrawn = stack.copyWithCount(1);
        RandomPotionManager.setRemainingTicks(withdrawn, left);
        return withdrawn;
    }

    /** The share of each effect to drink now; a bottle with no timed effects is drunk whole. */
    private static float fractionFor(final Mode mode, final int customTicks, final int total) {
        // FULL drinks everything, and so do HALF and CUSTOM on a bottle with only instant effects:
        // there is no tick total to take a share of.
        if (mode == Mode.FULL) return 1f;
        if (mode == Mode.CUSTOM) {
            if (total <= 0) return 1f;
            // CUSTOM is the requested ticks as a share of the longest timed effect, so shorter
            // effects lose the same share. Asking for 300 ticks of a 1200-tick bottle drinks 25%
            // of each effect.
            return Math.clamp((float) customTicks / total, 0f, 1f);
        }
        return total > 0 ? 0.5f : 1f;
    }

    /** Split what is left of one effect into the two remaining dose units. */
    private static void appendSplit(final List<DoseComponent.DoseEntry> remaining,
            final List<DoseComponent.DoseEntry> behind, final Holder<MobEffect> effect,
            final int total, final int amplifier, final boolean instant) {
        if (total <= 0) return;
        // Index 0 goes to the first unit and index 1 to the second. Entries with nothing in them
        // are skipped, so either unit may end up empty.
        final int[] split = LayerLogic.splitDose(total);
        if (instant) {
            if (split[0] > 0) {
                // Instant entries keep their potency in the entry and as amplifier potency-1.
                // totalsOf reads the potency, not the amplifier.
                remaining.add(new DoseComponent.DoseEntry(
                        new MobEffectInstance(effect, 1, Math.max(0, split[0] - 1), false, true, true), split[0]));
            }
            if (split[1] > 0) {
                behind.add(new DoseComponent.DoseEntry(
                        new MobEffectInstance(effect, 1, Math.max(0, split[1] - 1), false, true, true), split[1]));
            }
            return;
        }
        if (split[0] > 0) {
            remaining.add(new DoseComponent.DoseEntry(
                    new MobEffectInstance(effect, split[0], amplifier, false, true, true), 0));
        }
        if (split[1] > 0) {
            behind.add(new DoseComponent.DoseEntry(
                    new MobEffectInstance(effect, split[1], amplifier, false, true, true), 0));
        }
    }

    /** Per-effect totals: the first seen level, whether it is instant, and its summed duration or potency. */
    private static final class EffectTotals {
        final Holder<MobEffect> effect;
        int amplifier; boolean instant; int duration; int potency;
        EffectTotals(final Holder<MobEffect> effect) { this.effect = effect; }
    }

    /**
     * Insertion order follows the first time each effect appears in the units, so the rebuilt
     * effect lists keep a stable order.
     */
    private static Map<Holder<MobEffect>, EffectTotals> totalsOf(final ItemStack stack) {
        final List<DoseComponent.Unit> units = remainingUnits(stack);
        final Map<Holder<MobEffect>, EffectTotals> map = new LinkedHashMap<>();
        for (final DoseComponent.Unit u : units) {
            for (final DoseComponent.DoseEntry e : u.entries()) {
                final Holder<MobEffect> key = e.effect().getEffect();
                EffectTotals t = map.get(key);
                if (t == null) {
                    t = new EffectTotals(key);
                    // The amplifier and the instant flag come from the first entry seen for each
                    // effect. Later entries of the same effect only add their amount.
                    t.amplifier = e.effect().getAmplifier();
                    t.instant = key.value().isInstantenous();
                    map.put(key, t);
                }
                // Each instant entry counts for at least one potency point, even when it stores 0.
                if (t.instant) t.potency += Math.max(1, e.potency());
                else t.duration += Math.max(0, e.effect().getDuration());
            }
        }
        return map;
    }

    /** Stored dose units if present, otherwise an automatic split of the bottle's full effects. */
    private static List<DoseComponent.Unit> remainingUnits(final ItemStack stack) {
        final DoseComponent dose = stack.get(ModDataComponents.DOSE.get());
        // An empty marker counts as unopened: the bottle's full effects are split fresh.
        if (dose != null && !dose.units().isEmpty()) return dose.units();
        return DoseComponent.split(readEffects(stack)).units();
    }
}
