// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the vanilla content, once.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;

public final class Bootstrap {
    private static boolean isBootstrapped;

    private Bootstrap() {
    }

    /** Loads the vanilla content classes in registry order, so each registers its entries. */
    public static synchronized void bootStrap() {
        if (isBootstrapped) {
            return;
        }
        isBootstrapped = true;
        Object[] content = {DataComponents.MAX_STACK_SIZE, MobEffects.HEAL, Blocks.AIR, EntityType.PIG, Items.AIR,
                Potions.AWKWARD, ParticleTypes.ENTITY_EFFECT, RecipeType.CRAFTING, CreativeModeTabs.COMBAT, DispenserBlock.DISPENSER_REGISTRY};
    }
}
