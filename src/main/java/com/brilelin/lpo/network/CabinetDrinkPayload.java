/*
 * Carries a slot index, a dose mode id and a tick count, then drinks from that slot of the
 * player's open potion cabinet on the server thread. The handler checks the menu type, the slot
 * range and that the stored stack is dose-capable before calling DoseService.drink. That call's
 * callback writes the resulting stack back into the same slot, and the container is then marked
 * changed.
 */
package com.brilelin.lpo.network;

import com.brilelin.lpo.cabinet.PotionCabinetMenu;
import com.brilelin.lpo.dose.DoseService;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client requests that the potion cabinet drink from a slot, at a
 * {@link DoseService.Mode} with a tick count (0 = single dose).
 */
public record CabinetDrinkPayload(int slot, int mode, int ticks) implements CustomPacketPayload {

	public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "cabinet_drink");
	public static final Type<CabinetDrinkPayload> TYPE = new Type<>(ID);
	/**
	 * All three ints travel as VarInts in declaration order into the canonical constructor, so a
	 * single-dose sender still transmits ticks = 0.
	 */
	public static final StreamCodec<ByteBuf, CabinetDrinkPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, CabinetDrinkPayload::slot,
			ByteBufCodecs.VAR_INT, CabinetDrinkPayload::mode,
			ByteBufCodecs.VAR_INT, CabinetDrinkPayload::ticks,
			CabinetDrinkPayload::new);

	/** Single-dose convenience. */
	public CabinetDrinkPayload(int slot, int mode) {
		this(slot, mode, 0);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final CabinetDrinkPayload payload, final IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}
			if (!(player.containerMenu instanceof PotionCabinetMenu menu)) {
				return;
			}
			int slot = payload.slot();
			// Indices outside 0..SIZE-1 never reach getItem; for example, slot -1 or slot SIZE is
			// dropped.
			if (slot < 0 || slot >= PotionCabinetMenu.SIZE) {
				return;
			}
			ItemStack stored = menu.getContainer().getItem(slot);
			if (!DoseService.isDoseCapable(stored)) {
				return;
			}
			// The raw mode int is resolved by Mode.byId, so what an unknown id means is decided
			// there rather than here.
			DoseService.drink(player, stored, DoseService.Mode.byId(payload.mode()), payload.ticks(),
					s -> menu.getContainer().setItem(slot, s));
			// Marks the cabinet container dirty after drink may have replaced the slot contents
			// through the callback.
			menu.getContainer().setChanged();
		});
	}
}
