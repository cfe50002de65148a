/*
 * Decodes a block position sent by the client and, on the server thread, cycles the target of the
 * alchemy station that the player has open. The handler acts only when the open menu is an alchemy
 * station menu of the registered type and its station sits at exactly that position. Any mismatch
 * drops the request without a reply.
 */
package com.brilelin.lpo.network;

import com.brilelin.lpo.alchemy.AlchemyStationMenu;
import com.brilelin.lpo.registry.ModMenus;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client asks the open alchemy station at {@code pos} to cycle its target. */
public record AlchemyTargetPayload(BlockPos pos) implements CustomPacketPayload {

	/**
	 * The identifier is the channel key for this payload, and TYPE wraps it so that type() can
	 * report it.
	 */
	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "alchemy_target");
	public static final Type<AlchemyTargetPayload> TYPE = new Type<>(ID);
	public static final StreamCodec<ByteBuf, AlchemyTargetPayload> STREAM_CODEC = StreamCodec.composite(
			BlockPos.STREAM_CODEC, AlchemyTargetPayload::pos, AlchemyTargetPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final AlchemyTargetPayload payload, final IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}
			// A position that differs from the open station's position, such as a stale packet
			// sent after switching stations, is ignored, so only the currently open station is
			// ever cycled.
			if (!(player.containerMenu instanceof AlchemyStationMenu menu)
					|| menu.getType() != ModMenus.ALCHEMY_STATION.get()
					|| !menu.getStation().getBlockPos().equals(payload.pos())) {
				return;
			}
			menu.getStation().cycleTarget();
		});
	}
}
