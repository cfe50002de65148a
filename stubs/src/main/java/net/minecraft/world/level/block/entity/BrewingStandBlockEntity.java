// Stand-in for Minecraft's BrewingStandBlockEntity: the brew step, mixing each bottle with the ingredient.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.PotionBrewEvent;

public final class BrewingStandBlockEntity {
    public static final int INGREDIENT_SLOT = 3;

    private BrewingStandBlockEntity() {
    }

    /**
     * Brews the three bottle slots of a stand's items (bottles 0..2, ingredient 3, fuel 4), uses up one
     * ingredient and then posts NeoForge's PotionBrewEvent.Post over the items.
     */
    public static void doBrew(Level level, BlockPos pos, NonNullList<ItemStack> items) {
        // Unlike NeoForge, no cancellable PotionBrewEvent.Pre is posted before brewing.
        PotionBrewing brewing = level.potionBrewing();
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        for (int slot = 0; slot < INGREDIENT_SLOT; slot++) {
            items.set(slot, brewing.mix(ingredient, items.get(slot)));
        }
        ingredient.shrink(1);
        NeoForge.EVENT_BUS.post(new PotionBrewEvent.Post(items));
    }
}
