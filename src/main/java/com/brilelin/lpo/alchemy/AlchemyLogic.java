/*
 * Works out what a five-slot alchemy container produces from its four input stacks, and removes
 * the inputs that a craft uses up. compute sorts the inputs into potions, a purify catalyst and
 * redstone, then sends them to upgrade, amalgam, extend or recycle. Each of these returns a Result
 * that holds the output stack, the operation and how much to take from each slot. Callers pass
 * that same Result, with the same input list, to consumeInputs. Woven potions keep their layers in
 * the WOVEN data component, while vanilla potions are rebuilt as custom PotionContents with a
 * generated name.
 */
package com.brilelin.lpo.alchemy;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModItems;
import com.brilelin.lpo.util.LpoText;
import com.brilelin.lpo.weave.WeavingRecipe;
import com.brilelin.lpo.weave.WovenData;
import com.brilelin.lpo.weave.WovenDataHelper;
import com.brilelin.lpo.weave.WovenPotionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;

public final class AlchemyLogic {

    /**
     * Input slots are indices 0..3, so every loop over inputs assumes the list holds at least four
     * entries.
     */
    public static final int INPUT_SLOT_COUNT = 4;

    /**
     * The output sits just after the inputs, which makes CONTAINER_SIZE equal to four inputs plus
     * one output.
     */
    public static final int SLOT_OUTPUT = 4;

    public static final int CONTAINER_SIZE = 5;

    public static final int SLOT_POTION_0 = 0;
    public static final int SLOT_POTION_1 = 1;
    public static final int SLOT_POTION_2 = 2;
    public static final int SLOT_POTION_3 = 3;

    /** Hard cap on simultaneous potion slots (independent of config). */
    public static final int MAX_POTIONS = 4;

    /** Hard ceiling on any effect amplifier (byte range). */
    public static final int HARD_AMPLIFIER_LIMIT = 255;

    /**
     * UPGRADE needs a catalyst and one potion, AMALGAM needs two or more matching potions,
     * AMALGAM_UPGRADE adds a catalyst to that, EXTEND needs redstone and one potion, and RECYCLE
     * needs a lone potion.
     */
    public enum Operation { UPGRADE, AMALGAM, AMALGAM_UPGRADE, EXTEND, RECYCLE }

    /** @param take units consumed per input slot (0 or 1). */
    public record Result(ItemStack output, Operation operation, int[] take) {
        /**
         * NONE has a null operation, which consumeInputs treats as nothing to consume.
         */
        public static final Result NONE = new Result(ItemStack.EMPTY, null, new int[INPUT_SLOT_COUNT]);
        public boolean hasOutput() { return !output.isEmpty(); }
        /**
         * A slot outside the take array reads as 0, so callers may pass any index.
         */
        public int takeFor(int slot) { return slot >= 0 && slot < take.length ? take[slot] : 0; }
    }

    private AlchemyLogic() {}

    // --- computation ---------------------------------------------------------

    public static Result compute(List<ItemStack> in, int selectedEffect) {
        // Holds slot indices, not stacks, so the branches below can both read the stacks and fill
        // the matching take entries.
        List<Integer> potions = new ArrayList<>(MAX_POTIONS);
        int purifyIdx = -1;
        int purifyCount = 0;
        int redIdx = -1;
        int redCount = 0;
        for (int i = 0; i < INPUT_SLOT_COUNT; i++) {
            ItemStack st = in.get(i);
            if (st.isEmpty()) continue;
            // Counts stacks, not items, so a single stack of several catalysts still counts once
            // and only one item is taken from it.
            if (isPurifyCatalyst(st)) { purifyIdx = i; purifyCount++; continue; }
            if (st.is(Items.REDSTONE)) { redIdx = i; redCount++; continue; }
            // Any other item, including a potion item with no effects, rejects the whole recipe
            // rather than being ignored.
            if (!isValidPotion(st)) return Result.NONE;       // foreign item blocks the recipe
            potions.add(i);
        }

        if (potions.isEmpty()) return Result.NONE;
        // Duplicate catalyst or redstone stacks, or both kinds together, are ambiguous and give no
        // result.
        if (purifyCount > 1 || redCount > 1) return Result.NONE;
        if (purifyCount > 0 && redCount > 0) return Result.NONE;

        if (purifyCount == 1) {
            // One potion plus catalyst upgrades it; two or more only work if all match the first
            // potion's kind.
            if (potions.size() == 1) return upgrade(in, potions.get(0), purifyIdx, selectedEffect);
            if (allSameKind(in, potions)) return amalgam(in, potions, purifyIdx);
            return Result.NONE;
        }

        if (redCount == 1) {
            // Redstone extends exactly one potion; with two potions and redstone nothing is
            // produced.
            if (potions.size() != 1) return Result.NONE;
            return extend(in, potions.get(0), redIdx);
        }

        if (potions.size() >= 2) {
            if (allSameKind(in, potions)) return amalgam(in, potions, -1);
            return Result.NONE;
        }

        // With no catalyst or redstone, a single potion falls through to recycling into residue.
        return recycle(in, potions.get(0));
    }

    private static Result upgrade(List<ItemStack> in, int potionIdx, int purifyIdx, int selectedEffect) {
        ItemStack potion = in.get(potionIdx);

        int[] take = new int[INPUT_SLOT_COUNT];
        take[potionIdx] = 1;
        take[purifyIdx] = 1;

        // Woven potions upgrade one layer at a time, chosen by selectedEffect, while vanilla
        // potions upgrade every effect at once.
        if (potion.getItem() instanceof WovenPotionItem) {
            WovenData existing = potion.get(ModDataComponents.WOVEN.get());
            if (existing == null || existing.effects().isEmpty()) return Result.NONE;

            int cap = upgradeCap();
            int idx = selectedEffect;
            // An out-of-range selection, such as -1, falls back to the first layer that can still
            // be raised.
            if (idx < 0 || idx >= existing.effects().size()) idx = firstUpgradable(existing, cap);
            if (idx < 0) return Result.NONE;

            WovenData.WovenEffect we = existing.effects().get(idx);
            // Layers with potency above zero are instant layers, which this path never upgrades,
            // so choosing one gives no result.
            if (we.potency() > 0) return Result.NONE;
            if (we.effect().getAmplifier() >= cap) return Result.NONE;

            List<WovenData.WovenEffect> updated = new ArrayList<>(existing.effects());
            // Duration is kept at least 1 tick, and the amplifier rises by exactly one level.
            MobEffectInstance upgraded = new MobEffectInstance(we.effect().getEffect(),
                    Math.max(1, we.effect().getDuration()), we.effect().getAmplifier() + 1,
                    false, true, true);
            updated.set(idx, new WovenData.WovenEffect(upgraded, we.bottleCount(), we.potency()));

            ItemStack out = new ItemStack(ModItems.WOVEN_POTION.get());
            out.set(ModDataComponents.WOVEN.get(), new WovenData(updated, existing.potionCount()));
            return new Result(out, Operation.UPGRADE, take);
        }

        List<MobEffectInstance> effects = potionEffects(potion);
        if (effects.isEmpty()) return Result.NONE;

        List<MobEffectInstance> upgraded = new ArrayList<>(effects.size());
        for (MobEffectInstance e : effects) {
            // Instant effects gain two levels, capped at 255. For example, amplifier 0 becomes
            // min(256, 3) - 1 = 2. They ignore upgradeCap and never reject the recipe.
            if (e.getEffect().value().isInstantenous()) {
                int newAmp = Math.min(HARD_AMPLIFIER_LIMIT + 1, e.getAmplifier() + 1 + 2);
                upgraded.add(new MobEffectInstance(e.getEffect(), 1, newAmp - 1, false, true, true));
            } else {
                int cap = upgradeCap();
                // One capped non-instant effect rejects the whole potion, so a partial upgrade is
                // never produced.
                if (e.getAmplifier() >= cap) return Result.NONE;
                upgraded.add(new MobEffectInstance(e.getEffect(), e.getDuration(),
                        e.getAmplifier() + 1, false, true, true));
            }
        }
        return new Result(namedPotion(potion, upgraded), Operation.UPGRADE, take);
    }

    private static Result amalgam(List<ItemStack> in, List<Integer> sel, int purifyIdx) {
        boolean up = purifyIdx >= 0;
        int total = sel.size();
        int cap = upgradeCap();
        // Read once per call as a long, so the multiplied durations below are compared without int
        // overflow.
        long maxDur = LpoConfig.MAX_LAYER_DURATION_TICKS.get();

        int[] take = new int[INPUT_SLOT_COUNT];
        for (int idx : sel) take[idx] = 1;
        if (up) take[purifyIdx] = 1;

        // Every selected potion already matched this one in allSameKind, so its data stands for
        // all of them.
        ItemStack first = in.get(sel.get(0));
        Operation op = up ? Operation.AMALGAM_UPGRADE : Operation.AMALGAM;

        if (first.getItem() instanceof WovenPotionItem) {
            WovenData any = first.get(ModDataComponents.WOVEN.get());
            if (any == null || any.effects().isEmpty()) return Result.NONE;

            // Bottle counts add up over the inputs. For example, three woven potions of 2 bottles
            // each make 6, and anything over WeavingRecipe.MAX_BOTTLES is refused.
            long newBottles = (long) any.potionCount() * total;
            if (newBottles > WeavingRecipe.MAX_BOTTLES) return Result.NONE;

            List<WovenData.WovenEffect> merged = new ArrayList<>(any.effects().size());
            for (WovenData.WovenEffect we : any.effects()) {
                long newDuration = (long) we.effect().getDuration() * total;
                // With a catalyst, any timed layer already at the cap rejects the merge. The
                // duration check comes before the potency branch, so it also applies to instant
                // layers.
                if (up && we.potency() == 0 && we.effect().getAmplifier() >= cap) return Result.NONE;
                if (newDuration > maxDur) return Result.NONE;

                if (we.potency() > 0) {
                    // Instant potency adds up over the inputs plus one for the catalyst. For
                    // example, potency 2 times 3 potions with a catalyst gives 7, which is stored
                    // as amplifier 6 and potency 7.
                    long totalPotency = (long) we.potency() * total + (up ? 1 : 0);
                    int clampedAmp = (int) Math.min(HARD_AMPLIFIER_LIMIT, totalPotency - 1);
                    int clampedPotency = (int) Math.min(HARD_AMPLIFIER_LIMIT + 1, totalPotency);
                    merged.add(new WovenData.WovenEffect(
                            new MobEffectInstance(we.effect().getEffect(), 1, clampedAmp, false, true, true),
                            we.bottleCount() * total, clampedPotency));
                } else {
                    merged.add(new WovenData.WovenEffect(
                            new MobEffectInstance(we.effect().getEffect(), (int) newDuration,
                                    we.effect().getAmplifier() + (up ? 1 : 0), false, true, true),
                            we.bottleCount() * total, 0));
                }
            }

            ItemStack resultStack = new ItemStack(ModItems.WOVEN_POTION.get());
            // Merged layers pass through WovenDataHelper.merge with the configured per-entity
            // layer limit before being stored.
            resultStack.set(ModDataComponents.WOVEN.get(),
                    new WovenData(WovenDataHelper.merge(merged, LpoConfig.MAX_LAYERS_PER_ENTITY.get()),
                            (int) newBottles));
            return new Result(resultStack, op, take);
        }

        List<MobEffectInstance> effects = potionEffects(first);
        if (effects.isEmpty()) return Result.NONE;
        List<MobEffectInstance> merged = new ArrayList<>(effects.size());
        for (MobEffectInstance e : effects) {
            if (e.getEffect().value().isInstantenous()) {
                // Instant effects add up as potency, meaning amplifier + 1 per potion. For
                // example, two level-II potions (amplifier 1) give 4, so amplifier 3, or amplifier
                // 4 with a catalyst. The result is clamped to 255.
                int potency = (e.getAmplifier() + 1) * total + (up ? 1 : 0);
                int newAmp = Math.min(HARD_AMPLIFIER_LIMIT + 1, potency);
                merged.add(new MobEffectInstance(e.getEffect(), 1, newAmp - 1, false, true, true));
            } else {
                if (up && e.getAmplifier() >= cap) return Result.NONE;
                // Timed effects add their durations together. For example, three 3600-tick potions
                // make 10800 ticks, and the recipe fails if that exceeds the configured layer
                // maximum.
                long newDuration = (long) e.getDuration() * total;
                if (newDuration > maxDur) return Result.NONE;
                merged.add(new MobEffectInstance(e.getEffect(), (int) newDuration,
                        e.getAmplifier() + (up ? 1 : 0), false, true, true));
            }
        }
        return new Result(namedPotion(first, merged), op, take);
    }

    private static Result extend(List<ItemStack> in, int potionIdx, int redIdx) {
        ItemStack potion = in.get(potionIdx);
        // Config seconds become ticks at 20 per second. For example, 60 seconds gives 1200 ticks,
        // and a zero or negative setting disables extending.
        int bonusTicks = LpoConfig.REDSTONE_EXTEND_SECONDS.get() * 20;
        long maxDur = LpoConfig.MAX_LAYER_DURATION_TICKS.get();

        if (bonusTicks <= 0) return Result.NONE;

        int[] take = new int[INPUT_SLOT_COUNT];
        take[potionIdx] = 1;
        take[redIdx] = 1;

        if (potion.getItem() instanceof WovenPotionItem) {
            WovenData existing = potion.get(ModDataComponents.WOVEN.get());
            if (existing == null || existing.effects().isEmpty()) return Result.NONE;

            List<WovenData.WovenEffect> updated = new ArrayList<>(existing.effects().size());
            for (WovenData.WovenEffect we : existing.effects()) {
                // Instant layers have no duration to extend and are copied through unchanged.
                if (we.potency() > 0) { updated.add(we); continue; }
                long newDur = (long) we.effect().getDuration() + bonusTicks;
                // Going over the maximum rejects the recipe instead of clamping to the limit.
                if (newDur > maxDur) return Result.NONE;
                updated.add(new WovenData.WovenEffect(
                        new MobEffectInstance(we.effect().getEffect(), (int) newDur,
                                we.effect().getAmplifier(), false, true, true),
                        we.bottleCount(), we.potency()));
            }

            ItemStack out = new ItemStack(ModItems.WOVEN_POTION.get());
            out.set(ModDataComponents.WOVEN.get(), new WovenData(updated, existing.potionCount()));
            return new Result(out, Operation.EXTEND, take);
        }

        List<MobEffectInstance> extended = new ArrayList<>();
        for (MobEffectInstance e : potionEffects(potion)) {
            if (e.getEffect().value().isInstantenous()) { extended.add(e); continue; }
            long newDur = (long) e.getDuration() + bonusTicks;
            if (newDur > maxDur) return Result.NONE;
            extended.add(new MobEffectInstance(e.getEffect(), (int) newDur,
                    e.getAmplifier(), false, true, true));
        }
        // Reached only when the vanilla potion had no effects at all, since every effect is added
        // to the list.
        if (extended.isEmpty()) return Result.NONE;
        return new Result(namedPotion(potion, extended), Operation.EXTEND, take);
    }

    private static Result recycle(List<ItemStack> in, int idx) {
        ItemStack potion = in.get(idx);
        int count = 1;
        if (potion.getItem() instanceof WovenPotionItem) {
            WovenData d = potion.get(ModDataComponents.WOVEN.get());
            // A woven potion recycles as many bottles as it holds, counting at least 1.
            if (d != null) count = Math.max(1, d.potionCount());
        }
        // Residue per bottle is at least 1 and the total is capped at one 64-item stack. For
        // example, 3 bottles at 2 per bottle gives 6.
        int residue = Math.min(64, count * Math.max(1, LpoConfig.RESIDUE_PER_BOTTLE.get()));

        int[] take = new int[INPUT_SLOT_COUNT];
        take[idx] = 1;
        return new Result(new ItemStack(ModItems.ALCHEMY_RESIDUE.get(), residue),
                Operation.RECYCLE, take);
    }

    // --- cap helpers ---------------------------------------------------------

    /** Amplifier cap for Purify upgrades: the configured limit clamped to 1..255. */
    public static int upgradeCap() {
        // For example, a configured 0 gives 1 and a configured 300 gives 255.
        return Math.max(1, Math.min(HARD_AMPLIFIER_LIMIT, LpoConfig.AMPLIFIER_LIMIT.get()));
    }

    // --- naming --------------------------------------------------------------

    private static ItemStack namedPotion(ItemStack source, List<MobEffectInstance> effects) {
        // Only the item type carries over from source; the output is a fresh stack, so its other
        // components are rebuilt from effects.
        return namedPotion(source.getItem(), effects);
    }
    private static ItemStack namedPotion(Item targetItem, List<MobEffectInstance> effects) {
        ItemStack s = new ItemStack(targetItem);
        // No base potion and no custom colour are set, so the stack's effects come only from the
        // given list.
        s.set(DataComponents.POTION_CONTENTS,
                new PotionContents(Optional.empty(), Optional.empty(), effects));
        s.set(DataComponents.ITEM_NAME, buildPotionName(targetItem, effects));
        return s;
    }

    public static Component buildPotionName(Item targetItem, List<MobEffectInstance> effects) {
        Component base = buildPotionName(effects);
        // Splash and lingering outputs wrap the base name in a prefix key, and plain potions use
        // it as it is.
        if (targetItem == Items.SPLASH_POTION)
            return Component.translatable("lunalaces_potion_overhaul.woven.splash_prefix", base);
        if (targetItem == Items.LINGERING_POTION)
            return Component.translatable("lunalaces_potion_overhaul.woven.lingering_prefix", base);
        return base;
    }

    public static Component buildPotionName(List<MobEffectInstance> effects) {
        // With no effects the name falls back to the vanilla potion translation key.
        if (effects.isEmpty()) return Component.translatable("item.minecraft.potion");
        var result = Component.empty();
        for (int i = 0; i < effects.size(); i++) {
            MobEffectInstance e = effects.get(i);
            if (i > 0) result.append(Component.translatable("lunalaces_potion_overhaul.woven.join"));
            result.append(Component.translatable("lunalaces_potion_overhaul.potion_name.base",
                    e.getEffect().value().getDisplayName()));
            if (!e.getEffect().value().isInstantenous() && e.getAmplifier() > 0)
                result.append(" " + LpoText.roman(e.getAmplifier()));
        }
        return result;
    }

    // --- potion-kind helpers -------------------------------------------------

    /** Same as {@link #isSamePotionKind}; compares kind, not identity. */
    public static boolean isSamePotion(ItemStack a, ItemStack b) { return isSamePotionKind(a, b); }

    public static boolean isValidPotion(ItemStack stack) {
        // Woven potions need a WOVEN component with at least one layer. Vanilla ones must be a
        // potion, splash or lingering item with at least one effect, so a plain water bottle is
        // not valid.
        if (stack.isEmpty()) return false;
        if (stack.getItem() instanceof WovenPotionItem) {
            WovenData d = stack.get(ModDataComponents.WOVEN.get());
            return d != null && !d.effects().isEmpty();
        }
        if (!isVanillaPotionItem(stack.getItem())) return false;
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        return contents != null && contents.getAllEffects().iterator().hasNext();
    }

    public static boolean isVanillaPotionItem(Item item) {
        return item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION;
    }

    public static boolean isSamePotionKind(ItemStack a, ItemStack b) {
        if (!isValidPotion(a) || !isValidPotion(b)) return false;
        // Different containers never match, so a splash potion never amalgams with a drinkable
        // one.
        if (a.getItem() != b.getItem()) return false;
        return kindSignature(a).equals(kindSignature(b));
    }

    private static boolean allSameKind(List<ItemStack> in, List<Integer> indices) {
        // Each stack is compared only against the first, which is enough because matching compares
        // equal signatures.
        ItemStack first = in.get(indices.get(0));
        for (int i = 1; i < indices.size(); i++) {
            if (!isSamePotionKind(first, in.get(indices.get(i)))) return false;
        }
        return true;
    }

    /**
     * Builds one key per effect: timed effects keyed by amplifier, and instants keyed by potency.
     * Duration is left out, so potions that differ only in length still count as the same kind.
     */
    private static List<String> kindSignature(ItemStack stack) {
        List<String> sig = new ArrayList<>();
        if (stack.getItem() instanceof WovenPotionItem) {
            WovenData data = stack.get(ModDataComponents.WOVEN.get());
            if (data == null) return sig;
            for (WovenData.WovenEffect we : data.effects()) {
                boolean instant = we.effect().getEffect().value().isInstantenous();
                sig.add(effectKey(we.effect().getEffect()) + ":" + (instant ? "i" + we.potency() : "n" + we.effect().getAmplifier()));
            }
        } else {
            PotionContents pc = stack.get(DataComponents.POTION_CONTENTS);
            if (pc == null) return sig;
            for (MobEffectInstance e : pc.getAllEffects()) {
                boolean instant = e.getEffect().value().isInstantenous();
                // Instants are keyed by potency (amplifier + 1), matching the woven potency key.
                sig.add(effectKey(e.getEffect()) + ":" + (instant ? "i" + (e.getAmplifier() + 1) : "n" + e.getAmplifier()));
            }
        }
        // Sorting makes the match independent of effect order, while duplicate entries are kept
        // and must appear in both stacks.
        sig.sort(String::compareTo);
        return sig;
    }

    private static String effectKey(Holder<MobEffect> holder) {
        // Registered effects use their registry id, and an unregistered holder falls back to its
        // toString.
        return holder.unwrapKey().map(k -> k.location().toString()).orElse(holder.toString());
    }

    // --- purify-catalyst -----------------------------------------------------

    public static boolean isPurifyCatalyst(ItemStack s) {
        return !s.isEmpty() && s.is(ModItems.PURIFY_CATALYST.get());
    }

    // --- effect helpers ------------------------------------------------------

    public static int firstPotionSlot(List<ItemStack> in) {
        // Returns the lowest valid potion slot, or -1 when none of the four inputs holds one.
        for (int i = 0; i < INPUT_SLOT_COUNT; i++) {
            if (isValidPotion(in.get(i))) return i;
        }
        return -1;
    }

    public static List<MobEffectInstance> nonInstantEffects(ItemStack s) {
        List<MobEffectInstance> out = new ArrayList<>();
        for (MobEffectInstance e : potionEffects(s)) {
            // Builds on potionEffects, so it reads only POTION_CONTENTS and returns copies.
            if (!e.getEffect().value().isInstantenous()) out.add(e);
        }
        return out;
    }

    public static List<MobEffectInstance> potionEffects(ItemStack s) {
        List<MobEffectInstance> out = new ArrayList<>();
        PotionContents contents = s.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return out;
        for (MobEffectInstance e : contents.getAllEffects()) {
            boolean instant = e.getEffect().value().isInstantenous();
            // Copies every effect with ambient off and particles and icon shown. Instants get
            // duration 1, which the upgrade and amalgam branches rely on.
            out.add(new MobEffectInstance(e.getEffect(), instant ? 1 : e.getDuration(),
                    e.getAmplifier(), false, true, true));
        }
        return out;
    }

    public static PotionContents contentsWith(Holder<MobEffect> effect, int amplifier, int duration) {
        // The argument order is amplifier then duration, which is the reverse of the
        // MobEffectInstance constructor.
        return new PotionContents(Optional.empty(), Optional.empty(),
                List.of(new MobEffectInstance(effect, duration, amplifier, false, true, true)));
    }

    /**
     * Returns the index of the first timed layer (potency 0) still below the cap, or -1 when every
     * layer is instant or capped.
     */
    private static int firstUpgradable(WovenData d, int cap) {
        for (int i = 0; i < d.effects().size(); i++) {
            WovenData.WovenEffect we = d.effects().get(i);
            if (we.potency() == 0 && we.effect().getAmplifier() < cap) return i;
        }
        return -1;
    }

    // --- consumption ---------------------------------------------------------

    public static void consumeInputs(List<ItemStack> in, Result r) {
        // The input list must be the one passed to compute, since Result stores slot indices
        // rather than stacks.
        if (r == null || r.operation() == null) return;
        for (int i = 0; i < INPUT_SLOT_COUNT; i++) {
            int n = r.takeFor(i);
            if (n <= 0) continue;
            ItemStack s = in.get(i);
            if (s.isEmpty()) continue;
            // Never shrinks by more than the stack holds, and empty slots are skipped.
            s.shrink(Math.min(n, s.getCount()));
        }
    }

    // --- recycle helpers -----------------------------------------------------

    public static int recycledBottleCount(ItemStack input) {
        // Uses the same bottle count as recycle, at least 1 for woven potions and always 1 for
        // vanilla ones.
        if (input.getItem() instanceof WovenPotionItem) {
            WovenData d = input.get(ModDataComponents.WOVEN.get());
            return d != null ? Math.max(1, d.potionCount()) : 1;
        }
        return 1;
    }

    // --- UI helpers ----------------------------------------------------------

    /** True if the Purify target is a single Woven Potion stack with ≥ 2 layers. */
    public static boolean canCycleTarget(List<ItemStack> in, int slot, Operation op) {
        if (op != Operation.UPGRADE) return false;
        int target = firstPotionSlot(in);
        // Needs exactly one valid potion in the inputs; counting with potionSlots keeps a second
        // potion from being ignored by firstPotionSlot.
        if (target < 0 || potionSlots(in) != 1) return false;
        ItemStack s = in.get(target);
        if (!(s.getItem() instanceof WovenPotionItem)) return false;
        WovenData d = s.get(ModDataComponents.WOVEN.get());
        return d != null && d.effects().size() > 1;
    }

    public static int potionSlots(List<ItemStack> in) {
        int n = 0;
        // Counts slots holding a valid potion; stack sizes are not counted.
        for (int i = 0; i < INPUT_SLOT_COUNT; i++) if (isValidPotion(in.get(i))) n++;
        return n;
    }
}
