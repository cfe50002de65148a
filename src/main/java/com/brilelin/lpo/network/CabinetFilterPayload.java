/*
 * Takes a filter index from the client and, on the server thread, applies it to the player's open
 * potion cabinet menu. Any other open menu makes the request a no-op. Values out of range are
 * clamped rather than rejected.
 */
package com.brilelin.lpo.network;

import com.brilelin.lpo.cabinet.PotionCabinetMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client requests a different potion cabinet filter (clamped to 0..3). */
public record CabinetFilterPayload(int filter) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "cabinet_filter");
	public static final Type<CabinetFilterPayload> TYPE = new Type<>(ID);
	/**
	 * The codec writes a single VarInt, so any int, including a negative one, can arrive and is
	 * left for the clamp below.
	 */
	public static final StreamCodec<ByteBuf, CabinetFilterPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, CabinetFilterPayload::filter, CabinetFilterPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final CabinetFilterPayload payload, final IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}
			if (!(player.containerMenu instanceof PotionCabinetMenu menu)) {
				return;
			}
			// For example, 7 gives min(3, 7) = 3 and then max(0, 3) = 3, while -2 gives min(3, -2)
			// = -2 and then max(0, -2) = 0.
			menu.setFilter(Math.max(0, Math.min(3, payload.filter())));
		});
	}
}
