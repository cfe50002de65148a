/*
 * Declares the network payloads the mod sends between client and server once the payload
 * registration event fires. One payload goes from server to client and four go from client to
 * server. Each is bound to its type, its stream codec and a static handle method on the payload
 * class.
 */
package com.brilelin.lpo.registry;

import com.brilelin.lpo.network.AlchemyTargetPayload;
import com.brilelin.lpo.network.CabinetDrinkPayload;
import com.brilelin.lpo.network.CabinetFilterPayload;
import com.brilelin.lpo.network.DrinkDosePayload;
import com.brilelin.lpo.network.EffectLayerSyncPayload;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {

    private ModNetwork() {}

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(ModNetwork::onRegisterPayloads);
    }

    private static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Both sides must register under the same version string, here 1; if it changes on only
        // one side, the channel no longer matches and the connection is refused.
        PayloadRegistrar registrar = event.registrar("1");

        // The only server-to-client payload; a client handler receives it.
        registrar.playToClient(
                EffectLayerSyncPayload.TYPE,
                EffectLayerSyncPayload.STREAM_CODEC,
                (payload, context) -> EffectLayerSyncPayload.handle(payload, context));

        // The four playToServer entries are decoded and handled on the server only; a client never
        // handles them.
        registrar.playToServer(
                DrinkDosePayload.TYPE,
                DrinkDosePayload.STREAM_CODEC,
                (payload, context) -> DrinkDosePayload.handle(payload, context));

        registrar.playToServer(
                AlchemyTargetPayload.TYPE,
                AlchemyTargetPayload.STREAM_CODEC,
                (payload, context) -> AlchemyTargetPayload.handle(payload, context));

        registrar.playToServer(
                CabinetFilterPayload.TYPE,
                CabinetFilterPayload.STREAM_CODEC,
                (payload, context) -> CabinetFilterPayload.handle(payload, context));

        registrar.playToServer(
                CabinetDrinkPayload.TYPE,
                CabinetDrinkPayload.STREAM_CODEC,
                (payload, context) -> CabinetDrinkPayload.handle(payload, context));
    }
}
