/*
 * Declares the block entity types for the alchemy station and the potion TNT block through a
 * deferred register under the mod's namespace. The holders resolve only after register(bus)
 * attaches the register to an event bus and that bus fires registration.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.alchemy.AlchemyStationBlockEntity;
import com.brilelin.lpo.tnt.PotionTntBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> REGISTER =
        DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "lunalaces_potion_overhaul");

    /**
     * The supplier reads ModBlocks.ALCHEMY_STATION only when invoked during registration, so the
     * block must already be registered by then. build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlchemyStationBlockEntity>> ALCHEMY_STATION =
        REGISTER.register("alchemy_station", () ->
            BlockEntityType.Builder.of(AlchemyStationBlockEntity::new, ModBlocks.ALCHEMY_STATION.get())
                .build(null));

    /**
     * Binds the potion TNT block entity to its block in the same way.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PotionTntBlockEntity>> POTION_TNT =
        REGISTER.register("potion_tnt", () ->
            BlockEntityType.Builder.of(PotionTntBlockEntity::new, ModBlocks.POTION_TNT.get())
                .build(null));

    private ModBlockEntities() {
    }

    /**
     * Until this is called with a bus, none of the holders above can resolve.
     */
    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
