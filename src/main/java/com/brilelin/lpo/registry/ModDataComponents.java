/*
 * Registers the item data component types the mod stores on stacks: dose data, woven data, cabinet
 * contents and a plain integer random dose. Each type has a persistent codec, so its value is
 * saved with the stack, and a stream codec, so its value is sent to clients. Holders resolve only
 * after register(bus) attaches the register to a bus.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.cabinet.CabinetContents;
import com.brilelin.lpo.dose.DoseComponent;
import com.brilelin.lpo.weave.WovenData;
import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    private static final DeferredRegister<DataComponentType<?>> REGISTER =
        DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "lunalaces_potion_overhaul");

    /**
     * cacheEncoding reuses earlier encodings of equal values. The value type is therefore expected
     * to be immutable and to define equality by value, as must the other cached types below.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DoseComponent>> DOSE =
        REGISTER.register("dose", () ->
            DataComponentType.<DoseComponent>builder()
                .persistent(DoseComponent.CODEC)
                .networkSynchronized(DoseComponent.STREAM_CODEC)
                .cacheEncoding()
                .build());

    /**
     * Woven data uses the same persistent, synced and cached setup as the dose component.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WovenData>> WOVEN =
        REGISTER.register("woven", () ->
            DataComponentType.<WovenData>builder()
                .persistent(WovenData.CODEC)
                .networkSynchronized(WovenData.STREAM_CODEC)
                .cacheEncoding()
                .build());

    /**
     * Cabinet contents likewise are saved, synced and encoding-cached.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CabinetContents>> CABINET_CONTENTS =
        REGISTER.register("cabinet_contents", () ->
            DataComponentType.<CabinetContents>builder()
                .persistent(CabinetContents.CODEC)
                .networkSynchronized(CabinetContents.STREAM_CODEC)
                .cacheEncoding()
                .build());

    /**
     * A plain int, sent as VAR_INT so small values take fewer bytes on the wire. Unlike the three
     * types above, it has no encoding cache.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RANDOM_DOSE =
        REGISTER.register("random_dose", () ->
            DataComponentType.<Integer>builder()
                .persistent(Codec.INT)
                .networkSynchronized(ByteBufCodecs.VAR_INT)
                .build());

    private ModDataComponents() {
    }

    public static void register(IEventBus bus) {
        REGISTER.register(bus);
    }
}
