/*
 * Carries a hand selector, a mode id and a tick count, then drinks from the player's held potion
 * on the server thread. The handler maps the ints to an InteractionHand and a DoseService.Mode,
 * then delegates to DoseService.drinkFromHand. The codec is typed on RegistryFriendlyByteBuf even
 * though it writes only plain VarInts.
 */
package com.brilelin.lpo.network;

import com.brilelin.lpo.dose.DoseService;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client requests that the server drink a potion from the given hand
 * (1 = off hand, otherwise main hand), at an explicit {@link DoseService.Mode}
 * with a tick count (0 = a single dose).
 */
public record DrinkDosePayload(int hand, int mode, int ticks) implements CustomPacketPayload {

	/**
	 * The type is built inline from its identifier, with no separate ID constant as in the other
	 * payloads.
	 */
	public static final Type<DrinkDosePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "drink_dose"));
	public static final StreamCodec<RegistryFriendlyByteBuf, DrinkDosePayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, DrinkDosePayload::hand,
			ByteBufCodecs.VAR_INT, DrinkDosePayload::mode,
			ByteBufCodecs.VAR_INT, DrinkDosePayload::ticks,
			DrinkDosePayload::new);

	/** Single-dose convenience. */
	public DrinkDosePayload(int hand, int mode) {
		this(hand, mode, 0);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final DrinkDosePayload payload, final IPayloadContext context) {
		context.enqueueWork(() -> {
			// Requests from a dead player are dropped before any hand or mode is resolved.
			if (context.player() instanceof ServerPlayer player && player.isAlive()) {
				// Only 1 selects the off hand; 0, 2, -1 or any other value falls back to the main
				// hand.
				InteractionHand hand = payload.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
				DoseService.Mode mode = DoseService.Mode.byId(payload.mode());
				DoseService.drinkFromHand(player, hand, mode, payload.ticks());
			}
		});
	}
}
