package com.brilelin.lpo.potion;

import com.brilelin.lpo.registry.ModDataComponents;
import com.brilelin.lpo.registry.ModPotions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.ItemLore;

/**
 * Random potion tiers, their pool of beneficial effects and effect rolls, the
 * per-stack remaining dose ticks, and the name and lore stamped on the stacks.
 *
 * The tier of a stack is inferred from its {@link PotionContents#potion()} holder
 * via {@link #tierOf(Holder)}; the remaining dose ticks live on
 * {@link ModDataComponents#RANDOM_DOSE}, defaulting to the tier's full duration
 * when absent.
 */
public final class RandomPotionManager {

	/**
	 * Custom colour stamped on every random potion; hasDescription treats its presence as a sign
	 * the stack was stamped.
	 */
	public static final int WHITE = 0xFFFFFF;

	public enum Tier {
		/**
		 * Ticks are 20 per second: 3600 is 3:00, 1800 is 1:30 and 9600 is 8:00.
		 */
		NORMAL(1, 3600),
		STRONG(2, 1800),
		LONG(1, 9600);

		private final int effectCount;
		private final int defaultTicks;

		Tier(final int effectCount, final int defaultTicks) {
			this.effectCount = effectCount;
			this.defaultTicks = defaultTicks;
		}

		/** Number of distinct beneficial effects contributed (all at amp 0). */
		public int effectCount() {
			return this.effectCount;
		}

		/** Full dose duration in ticks. */
		public int defaultTicks() {
			return this.defaultTicks;
		}
	}

	/** Resolve the tier of a potion holder, or {@code null} when it isn't one of ours. */
	public static Tier tierOf(final Holder<Potion> holder) {
		// Strong and long are checked before normal; each holder matches only one branch.
		if (holder == null) return null;
		if (holder.is(ModPotions.RANDOM_STRONG)) return Tier.STRONG;
		if (holder.is(ModPotions.RANDOM_LONG)) return Tier.LONG;
		if (holder.is(ModPotions.RANDOM)) return Tier.NORMAL;
		return null;
	}

	/** Resolve the tier of a random potion stack from its {@link PotionContents#potion()}. */
	public static Tier tierOf(final ItemStack stack) {
		if (stack.isEmpty()) return null;
		PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
		if (contents == null) return null;
		// A potion contents without a potion holder, such as custom effects only, has no tier.
		return contents.potion().map(RandomPotionManager::tierOf).orElse(null);
	}

	private static Holder<Potion> holderFor(final Tier tier) {
		return switch (tier) {
			case NORMAL -> ModPotions.RANDOM;
			case STRONG -> ModPotions.RANDOM_STRONG;
			case LONG -> ModPotions.RANDOM_LONG;
		};
	}

	/** True when the stack is a random potion (normal/splash/lingering). */
	public static boolean isRandomPotion(final ItemStack stack) {
		// Both the item and the holder must match; a tipped arrow with a random holder is not
		// counted.
		return isPotionItem(stack.getItem()) && tierOf(stack) != null;
	}

	public static boolean isPotionItem(final Item item) {
		return item == Items.POTION || item == Items.SPLASH_POTION || item == Items.LINGERING_POTION;
	}

	// --- Persistent dose ---

	/** Remaining potion ticks for the stack's dose: the stored value, or the tier's full duration. 0 if the stack is not a random potion. */
	public static int remainingTicks(final ItemStack stack) {
		Tier tier = tierOf(stack);
		if (tier == null) return 0;
		Integer stored = stack.get(ModDataComponents.RANDOM_DOSE.get());
		if (stored == null) return tier.defaultTicks();
		// A stored value is clamped to 0..defaultTicks, e.g. 5000 on a STRONG stack reads as 1800.
		return Math.max(0, Math.min(stored, tier.defaultTicks()));
	}

	/** Remaining fraction of the dose in [0, 1]. */
	public static float remainingFraction(final ItemStack stack) {
		Tier tier = tierOf(stack);
		if (tier == null) return 0.0f;
		// Math.max(1, ...) guards the division against a tier with 0 default ticks.
		int max = Math.max(1, tier.defaultTicks());
		return Math.clamp((float) remainingTicks(stack) / max, 0.0f, 1.0f);
	}

	/** Store the remaining dose ticks on the stack. Removes the component when full. */
	public static void setRemainingTicks(final ItemStack stack, final int ticks) {
		Tier tier = tierOf(stack);
		if (tier == null) return;
		// A full dose removes the component, so full stacks carry no RANDOM_DOSE and stack with
		// fresh ones.
		if (ticks >= tier.defaultTicks()) {
			stack.remove(ModDataComponents.RANDOM_DOSE.get());
		} else {
			// Negative inputs are stored as 0, an empty dose, which differs from an absent
			// component.
			stack.set(ModDataComponents.RANDOM_DOSE.get(), Math.max(0, ticks));
		}
	}

	// --- Effect pool ---

	private static List<Holder<MobEffect>> pool;
	/**
	 * Below this size the registry scan is treated as incomplete; the result is then returned but
	 * not cached, and the scan is retried on the next call.
	 */
	private static final int MIN_REASONABLE_POOL = 8;
	private static final RandomSource RANDOM = RandomSource.create();

	private static final List<String> FALLBACK_IDS = List.of(
			"minecraft:speed",
			"minecraft:haste",
			"minecraft:strength",
			"minecraft:jump_boost",
			"minecraft:regeneration",
			"minecraft:resistance",
			"minecraft:fire_resistance",
			"minecraft:water_breathing",
			"minecraft:invisibility",
			"minecraft:night_vision",
			"minecraft:health_boost",
			"minecraft:absorption",
			"minecraft:luck",
			"minecraft:slow_falling",
			"minecraft:conduit_power",
			"minecraft:dolphins_grace",
			"minecraft:hero_of_the_village"
	);

	/**
	 * Beneficial, non-instant effects sorted by id. Cached once the pool reaches
	 * {@link #MIN_REASONABLE_POOL}; below that, known vanilla ids are added as a fallback.
	 */
	public static List<Holder<MobEffect>> beneficialPool() {
		if (pool != null) {
			return pool;
		}
		List<Holder<MobEffect>> out = new ArrayList<>();
		for (Holder<MobEffect> effect : BuiltInRegistries.MOB_EFFECT.holders().toList()) {
			if (isPoolCandidate(effect)) {
				out.add(effect);
			}
		}
		// Fallback ids are only added if they exist and pass the same beneficial, non-instant
		// filter, and never twice.
		if (out.size() < MIN_REASONABLE_POOL) {
			for (String id : FALLBACK_IDS) {
				ResourceLocation loc = ResourceLocation.tryParse(id);
				if (loc == null) continue;
				BuiltInRegistries.MOB_EFFECT.getHolder(loc)
						.filter(RandomPotionManager::isPoolCandidate)
						.filter(h -> !out.contains(h))
						.ifPresent(out::add);
			}
		}
		// Sorting by id makes index positions stable, so a given random index maps to the same
		// effect on every run.
		out.sort(Comparator.comparing(RandomPotionManager::effectId));
		List<Holder<MobEffect>> built = List.copyOf(out);
		if (built.size() >= MIN_REASONABLE_POOL) {
			pool = built;
		}
		return built;
	}

	private static boolean isPoolCandidate(final Holder<MobEffect> effect) {
		MobEffect value = effect.value();
		return value.getCategory() == MobEffectCategory.BENEFICIAL && !value.isInstantenous();
	}

	private static String effectId(final Holder<MobEffect> effect) {
		// An unregistered holder sorts as the empty string, ahead of all named effects.
		return effect.unwrapKey().map(k -> k.location().toString()).orElse("");
	}

	/**
	 * Pick one effect, or two distinct ones when {@code count} is at least 2 and
	 * the pool allows it.
	 */
	private static List<Holder<MobEffect>> sample(final int count) {
		List<Holder<MobEffect>> pool = beneficialPool();
		int size = pool.size();
		if (size == 0) {
			return List.of();
		}
		// Count 0 still picks one effect; only an empty pool returns nothing.
		List<Holder<MobEffect>> chosen = new ArrayList<>(Math.min(count, size));
		int first = RANDOM.nextInt(size);
		chosen.add(pool.get(first));
		if (count >= 2 && size >= 2) {
			// The offset 1..size-1 skips the first pick, so the second is always distinct; with
			// size 5 and first 4, nextInt 0 gives (4+1+0)%5 = 0.
			int second = (first + 1 + RANDOM.nextInt(size - 1)) % size;
			chosen.add(pool.get(second));
		}
		return chosen;
	}

	// --- Rolling ---

	/**
	 * Roll a fresh set of effects for {@code tier} at {@code ticks} duration
	 * (at least 1), all at amplifier 0.
	 */
	public static List<MobEffectInstance> rollEffects(final Tier tier, final int ticks) {
		if (tier == null) {
			return List.of();
		}
		// A duration of at least 1 tick keeps every instance valid, even for ticks of 0 or less.
		int duration = Math.max(1, ticks);
		List<Holder<MobEffect>> picks = sample(tier.effectCount());
		List<MobEffectInstance> out = new ArrayList<>(picks.size());
		for (Holder<MobEffect> holder : picks) {
			// Amplifier 0, not ambient, with particles and icon shown.
			out.add(new MobEffectInstance(holder, duration, 0, false, true, true));
		}
		return out;
	}

	/** Roll a fresh set at the tier's default duration. */
	public static List<MobEffectInstance> rollEffects(final Tier tier) {
		return rollEffects(tier, tier == null ? 0 : tier.defaultTicks());
	}

	/**
	 * Copy of the stack with newly rolled effects at the tier's default duration
	 * and the tier's display name. Identity (item type, tier) is preserved.
	 */
	public static ItemStack withRolledEffects(final ItemStack stack) {
		Tier tier = tierOf(stack);
		if (tier == null) {
			// Non-random stacks are returned as-is, not copied; callers must not assume a new
			// instance.
			return stack;
		}
		List<MobEffectInstance> effects = rollEffects(tier);
		ItemStack out = stack.copy();
		// Replaces any previous custom effects; lore is left as it was on the input.
		out.set(DataComponents.POTION_CONTENTS, new PotionContents(
				Optional.of(holderFor(tier)),
				Optional.of(WHITE),
				effects
		));
		out.set(DataComponents.ITEM_NAME, displayName(stack.getItem(), tier));
		return out;
	}

	/**
	 * New random potion of the given item type and tier with the tier's name and
	 * lore; a non-potion item yields a plain stack of that item.
	 */
	public static ItemStack create(final Item item, final Tier tier) {
		if (!isPotionItem(item)) {
			return new ItemStack(item);
		}
		// The fresh stack starts with no custom effects; they are rolled later by
		// withRolledEffects.
		return stampDescription(new ItemStack(item), tier);
	}

	/**
	 * Same identity as {@code stack} but with our tier's name and lore applied,
	 * keeping any custom effects in {@code POTION_CONTENTS}.
	 */
	public static ItemStack stampDescription(final ItemStack stack) {
		Tier tier = tierOf(stack);
		if (tier == null) {
			return stack;
		}
		return stampDescription(stack, tier);
	}

	public static ItemStack stampDescription(final ItemStack stack, final Tier tier) {
		if (tier == null) {
			return stack;
		}
		PotionContents current = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
		// Existing custom effects are carried over so restamping does not reroll them.
		List<MobEffectInstance> effects = current.customEffects();
		ItemStack out = stack.copy();
		out.set(DataComponents.POTION_CONTENTS, new PotionContents(
				Optional.of(holderFor(tier)),
				Optional.of(WHITE),
				effects
		));
		out.set(DataComponents.ITEM_NAME, displayName(stack.getItem(), tier));
		Component line = description(tier);
		// The lore line is given with a gray-styled copy as its second list.
		out.set(DataComponents.LORE, new ItemLore(List.of(line), List.of(line.copy().withStyle(ChatFormatting.GRAY))));
		return out;
	}

	public static boolean hasDescription(final ItemStack stack) {
		if (tierOf(stack) == null) {
			// Non-random stacks count as described, so callers never try to stamp them.
			return true;
		}
		if (!stack.has(DataComponents.ITEM_NAME) || !stack.has(DataComponents.LORE)) {
			return false;
		}
		PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
		return contents != null && contents.customColor().isPresent();
	}

	/** {@code m:ss} for a duration in ticks. */
	public static String formatDuration(final int ticks) {
		// Integer division drops partial seconds: 1799 ticks is 89 s, shown as 1:29.
		int total = Math.max(0, ticks) / 20;
		return String.format("%d:%02d", total / 60, total % 60);
	}

	/** One-effect/two-effect lore line, carrying the tier's default duration. */
	public static Component description(final Tier tier) {
		String key = tier.effectCount() >= 2
				? "lunalaces_potion_overhaul.random_potion.desc_two"
				: "lunalaces_potion_overhaul.random_potion.desc_one";
		return Component.translatable(key, formatDuration(tier.defaultTicks()));
	}

	/**
	 * The display name for the tier; splash and lingering potions wrap it in
	 * their own prefix translation.
	 */
	public static Component displayName(final Item item, final Tier tier) {
		MutableComponent base = switch (tier) {
			case NORMAL -> Component.translatable("lunalaces_potion_overhaul.random_potion");
			case STRONG -> Component.translatable("lunalaces_potion_overhaul.random_potion.strong");
			case LONG -> Component.translatable("lunalaces_potion_overhaul.random_potion.long");
		};
		if (item == Items.SPLASH_POTION) return Component.translatable("lunalaces_potion_overhaul.woven.splash_prefix", base);
		if (item == Items.LINGERING_POTION) return Component.translatable("lunalaces_potion_overhaul.woven.lingering_prefix", base);
		return base;
	}
}
