package com.brilelin.lpo.client;

import com.brilelin.lpo.network.EffectLayerSyncPayload.LayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The client's copy of the effect layers the server syncs, per entity id. Between syncs the layers
 * count down here as they do on the server, so the HUD's times keep moving.
 */
public final class ClientEffectLayers {
    /**
     * An entity is either absent or has a non-empty list, so an absent key means no layers.
     */
    private static final Map<Integer, List<LayerData>> LAYERS = new HashMap<>();

    private ClientEffectLayers() {
    }

    /** Replaces an entity's layers with a sync; an empty list means it has none left. */
    public static void accept(int entityId, List<LayerData> layers) {
        if (layers.isEmpty()) {
            LAYERS.remove(entityId);
        } else {
            // Copied, so later changes to the incoming list never reach the stored layers.
            LAYERS.put(entityId, List.copyOf(layers));
        }
    }

    public static List<LayerData> get(int entityId) {
        return LAYERS.getOrDefault(entityId, List.of());
    }

    /**
     * Counts the active layer of each effect down by one tick and drops those that reach zero. The
     * active flags stay the server's: it syncs on every expiry, so the next layer comes from there.
     */
    public static void clientTick() {
        Iterator<Map.Entry<Integer, List<LayerData>>> it = LAYERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, List<LayerData>> entry = it.next();
            List<LayerData> left = new ArrayList<>();
            for (LayerData layer : entry.getValue()) {
                // Only active layers run down. Queued ones keep their time until the server makes
                // them active.
                int remaining = layer.active() ? layer.remaining() - 1 : layer.remaining();
                // A layer with 1 tick left reaches 0 this tick and is dropped.
                if (remaining > 0) {
                    left.add(new LayerData(layer.effect(), layer.amplifier(), remaining, layer.active()));
                }
            }
            if (left.isEmpty()) {
                // Removed through the iterator so the map is not changed under the loop.
                it.remove();
            } else {
                entry.setValue(List.copyOf(left));
            }
        }
    }
}
