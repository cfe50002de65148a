package com.brilelin.lpo.effect;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure effect-layer merge/decay/promotion rules, independent of NeoForge and Minecraft.
 * {@link EffectLayerManager} adapts these to the live mob effect bar. Effects are tracked
 * by an opaque numeric key (the manager passes the registry id).
 *
 * <p>A "layer" is one {@code (effect, amplifier)} bundle with a remaining duration. Per
 * effect kind, <b>only the highest amplifier layer decays</b>; all other layers are frozen.
 * When that layer expires, the next highest layer of the effect becomes active.
 */
public final class LayerLogic {

    /** A decaying bundle of one effect at one amplifier. */
    public static class Layer {
        public int effectKey;
        public int amplifier;
        public int remaining;

        public Layer(int effectKey, int amplifier, int remaining) {
            this.effectKey = effectKey;
            this.amplifier = amplifier;
            this.remaining = remaining;
        }
    }

    private LayerLogic() {
    }

    /**
     * Adds a layer. Same {@code (effectKey, amplifier)} merges (remaining summed, capped at
     * {@code maxRemaining}); otherwise a brand-new layer is appended if under {@code maxLayers}.
     * Returns whether anything was recorded.
     */
    public static boolean addLayer(List<Layer> list, int effectKey, int amplifier,
                                   int remaining, int maxRemaining, int maxLayers) {
        // Non-positive remaining is rejected; nothing is added or merged.
        if (remaining <= 0) {
            return false;
        }
        for (Layer layer : list) {
            if (layer.effectKey == effectKey && layer.amplifier == amplifier) {
                // Merging does not count toward maxLayers, so an existing bundle can always be
                // extended.
                layer.remaining = Math.min(maxRemaining, layer.remaining + remaining);
                return true;
            }
        }
        if (list.size() >= maxLayers) {
            return false;
        }
        // A new layer is capped at maxRemaining as well, matching the merged path.
        list.add(new Layer(effectKey, amplifier, Math.min(maxRemaining, remaining)));
        return true;
    }

    /**
     * One decay tick: decrements only each effect's <b>highest</b> layer, then drops
     * zeroed layers. Returns {@code true} if any layer was removed.
     */
    public static boolean tick(List<? extends Layer> list) {
        boolean removed = false;
        int n = list.size();
        // Decrement decisions use the full list before any removal, so each layer is judged
        // against the same snapshot.
        for (int index = 0; index < n; index++) {
            Layer layer = list.get(index);
            boolean topOfItsEffect = true;
            for (int j = 0; j < n; j++) {
                Layer other = list.get(j);
                if (other != layer && other.effectKey == layer.effectKey
                        && other.amplifier > layer.amplifier) {
                    topOfItsEffect = false;
                    break;
                }
            }
            if (topOfItsEffect) {
                layer.remaining--;
            }
        }
        // Removed back to front so earlier indices stay valid while deleting.
        for (int index = n - 1; index >= 0; index--) {
            if (list.get(index).remaining <= 0) {
                list.remove(index);
                removed = true;
            }
        }
        return removed;
    }

    /** The active layer of {@code effectKey} = the highest amplifier layer of that effect, or {@code null}. */
    public static Layer activeOf(List<Layer> list, int effectKey) {
        Layer best = null;
        for (Layer layer : list) {
            if (layer.effectKey == effectKey && (best == null || layer.amplifier > best.amplifier)) {
                best = layer;
            }
        }
        return best;
    }

    /** All active layers (highest amplifier per effect). */
    public static List<Layer> activeLayers(List<Layer> list) {
        List<Layer> result = new ArrayList<>();
        for (Layer layer : list) {
            Layer active = activeOf(list, layer.effectKey);
            // The contains check guards against adding the same active layer twice when an effect
            // has several layers.
            if (active == layer && !result.contains(active)) {
                result.add(active);
            }
        }
        return result;
    }

    /**
     * Splits a dose into two parts. Returns {larger, smaller} = {ceil, floor} of half the total.
     */
    public static int[] splitDose(int total) {
        // Zero or negative doses split to {0, 0}.
        if (total <= 0) {
            return new int[]{0, 0};
        }
        int small = total / 2;
        // Odd totals give the extra unit to the larger part; e.g. 7 splits into {4, 3}.
        int large = total - small;
        return new int[]{large, small};
    }
}
