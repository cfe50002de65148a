// Stand-in for NeoForge's NetworkRegistry: the registered payloads with their direction, codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();

    public record Registration<T extends CustomPacketPayload>(boolean toServer, String version,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private NetworkRegistry() {
    }

    /**
     * Unlike NeoForge, which rejects registrations once its payload setup has finished, this
     * accepts them at any time.
     */
    static void register(CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (PAYLOADS.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalStateException("Duplicate payload " + type.id());
        }
    }

    public static Map<ResourceLocation, Registration<?>> payloads() {
        return PAYLOADS;
    }
}
