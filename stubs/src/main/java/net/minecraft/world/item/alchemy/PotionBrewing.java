// Stand-in for Minecraft's PotionBrewing: the registered potion mixes and how a bottle and an ingredient brew.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;

public final class PotionBrewing {
    private final List<Mix> mixes;

    private PotionBrewing(List<Mix> mixes) {
        this.mixes = List.copyOf(mixes);
    }

    private record Mix(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
    }

    /** Builds the mixes as a server does on start: NeoForge's RegisterBrewingRecipesEvent fills them. */
    public static PotionBrewing bootstrap() {
        // Minecraft also adds its vanilla mixes before the event; this stub holds only
        // event-registered ones.
        Builder builder = new Builder();
        NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder));
        return builder.build();
    }

    public int mixCount() {
        return mixes.size();
    }

    /** The brewed bottle, or the bottle unchanged when no mix applies. */
    public ItemStack mix(ItemStack ingredient, ItemStack potion) {
        return findMix(potion, ingredient)
                .map(mix -> PotionContents.createItemStack(potion.getItem(), mix.to()))
                .orElse(potion);
    }

    /**
     * Unlike Minecraft, no container mixes exist, so no ingredient turns a potion into a splash or
     * lingering one.
     */
    private Optional<Mix> findMix(ItemStack potion, ItemStack ingredient) {
        if (potion.isEmpty()) {
            return Optional.empty();
        }
        Optional<Holder<Potion>> from = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion();
        return from.flatMap(holder -> mixes.stream()
                .filter(mix -> mix.from().is(holder) && ingredient.is(mix.ingredient()))
                .findFirst());
    }

    public static final class Builder {
        private final List<Mix> mixes = new ArrayList<>();

        public void addMix(Holder<Potion> input, Item ingredient, Holder<Potion> output) {
            mixes.add(new Mix(input, ingredient, output));
        }

        public PotionBrewing build() {
            return new PotionBrewing(mixes);
        }
    }
}
