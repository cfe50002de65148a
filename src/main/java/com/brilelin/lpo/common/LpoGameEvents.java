/*
 * Relays game-bus events to EffectLayerManager: each post-phase server tick, every mob effect that
 * is added, expires or is removed, and living deaths and player respawns. Nothing is received
 * until register is called with the game bus. Whether death wipes an entity's effect layers is
 * read from the config at each event.
 */
package com.brilelin.lpo.common;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.effect.EffectLayerManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class LpoGameEvents {

    private LpoGameEvents() {
    }

    public static void register(IEventBus gameBus) {
        // Registering the class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        gameBus.register(LpoGameEvents.class);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        EffectLayerManager.serverTick(event.getServer());
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        EffectLayerManager.onExternalEffectAdded(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        EffectLayerManager.onExternalEffectExpired(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        EffectLayerManager.onExternalEffectRemoved(event.getEntity(), event.getEffectInstance());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The flag is read on every death, so a config change takes effect at the next death.
        if (LpoConfig.CLEAR_EFFECTS_ON_DEATH.get()) {
            EffectLayerManager.clearAll(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // With clearing on, layers are wiped at death and again for the respawned player entity.
        if (LpoConfig.CLEAR_EFFECTS_ON_DEATH.get()) {
            EffectLayerManager.clearAll(event.getEntity());
        } else {
            // The respawned player keeps the entity id, so its kept layers are found again; only
            // the tracking that death ended must start anew.
            EffectLayerManager.register(event.getEntity());
        }
    }
}
