package com.brilelin.lpo.potion;

import com.brilelin.lpo.registry.ModPotions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

/**
 * Brewing transitions for random potions, for each of the normal, splash and
 * lingering potion items: an Awkward Potion plus bone meal gives a normal random
 * potion; glowstone dust and redstone turn a random potion into the strong and
 * long variants. Outputs are built by {@link RandomPotionManager#create}.
 */
public final class RandomPotionBrewing {

	private RandomPotionBrewing() {
	}

	/**
	 * Built once when the class loads; three items times three transitions gives nine entries, and
	 * the list cannot be changed.
	 */
	public static final List<Transition> TRANSITIONS = build();

	/**
	 * One brewing step: for potions of itemType holding from, the ingredient produces a stack of
	 * toTier.
	 */
	public record Transition(Item itemType, Holder<Potion> from, Item ingredient, RandomPotionManager.Tier toTier) {
	}

	private static List<Transition> build() {
		List<Transition> list = new ArrayList<>(9);
		// The item type is kept across every step, so splash stays splash and lingering stays
		// lingering.
		for (Item type : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
			list.add(new Transition(type, Potions.AWKWARD, Items.BONE_MEAL, RandomPotionManager.Tier.NORMAL));
			// Strong and long both start from the normal random potion, not from each other.
			list.add(new Transition(type, ModPotions.RANDOM, Items.GLOWSTONE_DUST, RandomPotionManager.Tier.STRONG));
			list.add(new Transition(type, ModPotions.RANDOM, Items.REDSTONE, RandomPotionManager.Tier.LONG));
		}
		return List.copyOf(list);
	}

	/** The input potion ItemStack (as it appears in the brewing stand). */
	public static ItemStack inputStack(Transition t) {
		return PotionContents.createItemStack(t.itemType(), t.from());
	}

	/** The exact ingredient ItemStack required for the transition. */
	public static ItemStack ingredientStack(Transition t) {
		return new ItemStack(t.ingredient());
	}

	/** The output stack for the transition. */
	public static ItemStack outputStack(Transition t) {
		// The output carries the tier name and lore but no rolled effects.
		return RandomPotionManager.create(t.itemType(), t.toTier());
	}
}
