/*
 * Declares the mod's two blocks and their physical properties through a deferred block register.
 * ModBlockEntities reads these DeferredBlock handles when building its block entity types, so
 * these must be registered first.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.alchemy.AlchemyStationBlock;
import com.brilelin.lpo.tnt.PotionTntBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    private static final DeferredRegister.Blocks REGISTER =
        DeferredRegister.createBlocks("lunalaces_potion_overhaul");

    /**
     * strength(2.5F) sets both hardness and blast resistance to 2.5. The block drops only when
     * broken with the correct tool, and which tool that is depends on block tags rather than on
     * this code.
     */
    public static final DeferredBlock<AlchemyStationBlock> ALCHEMY_STATION = REGISTER.registerBlock(
        "alchemy_station",
        AlchemyStationBlock::new,
        BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_PURPLE)
            .strength(2.5F)
            .sound(SoundType.STONE)
            .requiresCorrectToolForDrops()
    );

    /**
     * Strength 0 makes the block break instantly, with no tool requirement and grass sounds.
     */
    public static final DeferredBlock<PotionTntBlock> POTION_TNT = REGISTER.registerBlock(
        "potion_tnt",
        PotionTntBlock::new,
        BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_RED)
            .strength(0.0F)
            .sound(SoundType.GRASS)
    );

    private ModBlocks() {
    }

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
