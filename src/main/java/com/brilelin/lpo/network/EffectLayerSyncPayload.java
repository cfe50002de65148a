/*
 * Sends an entity's network id and a list of effect layers, then hands both to
 * ClientEffectLayers.accept on the client's main thread. Each layer is encoded as an effect
 * registry holder, an amplifier, remaining ticks and an active flag. The per-layer codec is
 * applied to every element of the list, so the client receives the layers in the order the server
 * listed them.
 */
package com.brilelin.lpo.network;

import com.brilelin.lpo.client.ClientEffectLayers;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C: mirrors an entity's effect layers to the client, where they are handed
 * to {@link ClientEffectLayers}.
 */
public record EffectLayerSyncPayload(int entityId, List<LayerData> layers) implements CustomPacketPayload {

	/**
	 * One mirrored layer; its fields are written in the order effect, amplifier, remaining,
	 * active.
	 */
	public record LayerData(Holder<MobEffect> effect, int amplifier, int remaining, boolean active) {
	}

	public static final Type<EffectLayerSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("lunalaces_potion_overhaul", "effect_layer_sync"));

	/**
	 * holderRegistry writes the effect as a registry reference, which needs the registry access of
	 * RegistryFriendlyByteBuf; that is why both codecs use that buffer type.
	 */
	private static final StreamCodec<RegistryFriendlyByteBuf, LayerData> LAYER_CODEC = StreamCodec.composite(
			ByteBufCodecs.holderRegistry(Registries.MOB_EFFECT), LayerData::effect,
			ByteBufCodecs.VAR_INT, LayerData::amplifier,
			ByteBufCodecs.VAR_INT, LayerData::remaining,
			ByteBufCodecs.BOOL, LayerData::active,
			LayerData::new);

	/**
	 * list() writes the element count as a VarInt before the layers, so an empty list encodes as a
	 * count of 0.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, EffectLayerSyncPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, EffectLayerSyncPayload::entityId,
			LAYER_CODEC.apply(ByteBufCodecs.list()), EffectLayerSyncPayload::layers,
			EffectLayerSyncPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final EffectLayerSyncPayload payload, final IPayloadContext context) {
		// The update is deferred through enqueueWork so that ClientEffectLayers is changed on the
		// main thread rather than the network thread.
		context.enqueueWork(() -> ClientEffectLayers.accept(payload.entityId(), payload.layers()));
	}
}
