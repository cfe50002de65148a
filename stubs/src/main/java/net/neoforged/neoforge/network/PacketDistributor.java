// Stand-in for NeoForge's PacketDistributor: encodes a payload with its codec, decodes it and runs the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = Minecraft.getInstance().serverPlayer();
        if (player != null) {
            // Nothing goes over a network in this stub: the payload is encoded, decoded and
            // handled at once, on the calling thread, against the local server's player, whereas
            // NeoForge sends it through the connection.
            deliver(payload, true, player);
            for (CustomPacketPayload more : payloads) {
                deliver(more, true, player);
            }
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.serverPlayer() == player) {
            deliver(payload, false, client.player);
            for (CustomPacketPayload more : payloads) {
                deliver(more, false, client.player);
            }
        }
    }

    /** The client tracks every entity of its player's level. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = Minecraft.getInstance().serverPlayer();
        if (player != null && player.level() == entity.level()) {
            sendToPlayer(player, payload, payloads);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        NetworkRegistry.Registration<T> registration = (NetworkRegistry.Registration<T>) NetworkRegistry.payloads().get(payload.type().id());
        if (registration == null || registration.toServer() != toServer) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent "
                    + (toServer ? "to the server" : "to the client"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = registration.codec();
        codec.encode(buf, (T) payload);
        T received = codec.decode(buf);
        registration.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // This stub runs the task at once on the calling thread and returns a future that
                // is already complete, whereas NeoForge queues the task for the receiving side's
                // main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
