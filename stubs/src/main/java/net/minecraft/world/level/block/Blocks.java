// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its jobs use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Only these three blocks exist, without Minecraft's sounds, map colours or tool requirements.
     */
    public static final Block AIR = register("air", new AirBlock(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F)));
    public static final Block TNT = register("tnt", new TntBlock(BlockBehaviour.Properties.of().instabreak()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
