package com.brilelin.lpo.effect;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.alchemy.AlchemyLogic;
import com.brilelin.lpo.network.EffectLayerSyncPayload;
import com.brilelin.lpo.reaction.ReactionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Effect stacking with independent decay.
 *
 * <p>Two views are kept per entity:
 *
 * <ol>
 *   <li>the vanilla effect bar — only the <b>active</b> layer (highest amplifier) of each
 *       effect is shown there;
 *   <li>{@link EffectLayerData} — the authoritative layer sets.
 * </ol>
 *
 * <p>External effect add/remove/expire events are mirrored into the layers; tracked
 * entities register themselves lazily and are decayed and reconciled in {@link #serverTick}.
 */
public final class EffectLayerManager {

    /** An effect to apply: effect, amplifier and duration in ticks. */
    public record EffectSpec(Holder<MobEffect> effect, int amplifier, int durationTicks) {}

    /** {@link LayerLogic.Layer} bound to a registry holder; the numeric key is the registry id. */
    public static final class McLayer extends LayerLogic.Layer {
        public final Holder<MobEffect> holder;

        public McLayer(Holder<MobEffect> holder, int amplifier, int remaining) {
            // The numeric key is the registry id, so LayerLogic compares effects by id while the
            // manager compares by holder value.
            super(BuiltInRegistries.MOB_EFFECT.getId(holder.value()), amplifier, remaining);
            this.holder = holder;
        }
    }

    /** Duration drift (ticks) between layer and vanilla instance tolerated before a resync. */
    private static final int DRIFT_THRESHOLD = 20;

    /**
     * True while we drive the vanilla bar ourselves, so our own add/remove calls are not
     * treated as external changes.
     */
    private static final ThreadLocal<Boolean> INTERNAL_OP = ThreadLocal.withInitial(() -> Boolean.FALSE);
    /** Entities with layer data, for the decay tick. Strong refs, removed on expiry/removal. */
    private static final Map<Integer, LivingEntity> TRACKED = new HashMap<>();
    /** Layer data keyed by entity id. */
    private static final Map<Integer, EffectLayerData> DATA_MAP = new HashMap<>();

    /**
     * Static utility; all state lives in the static maps keyed by entity id.
     */
    private EffectLayerManager() {}

    public static EffectLayerData getData(LivingEntity entity) {
        // Creates and stores an empty entry on first access, so read-only callers also populate
        // DATA_MAP.
        return DATA_MAP.computeIfAbsent(entity.getId(), id -> new EffectLayerData());
    }

    /**
     * Applies effect specs. Instant effects are applied directly (they have no duration
     * to decay); all others become layers.
     */
    public static void applyEffects(LivingEntity entity, List<EffectSpec> specs) {
        // Server only; the client learns about layers solely through the sync payload.
        if (entity.level().isClientSide || specs.isEmpty()) {
            return;
        }
        EffectLayerData data = getData(entity);
        boolean changed = false;
        for (EffectSpec spec : specs) {
            MobEffect effect = spec.effect().value();
            if (effect.isInstantenous()) {
                // Marked internal so any effect events fired by the instant tick are not mirrored
                // back as external changes.
                INTERNAL_OP.set(true);
                try {
                    effect.applyEffectTick(entity, Math.max(0, spec.amplifier()));
                } finally {
                    INTERNAL_OP.set(false);
                }
                continue;
            }
            changed |= addLayer(entity, data, spec.effect(), spec.amplifier(), spec.durationTicks());
        }
        // Register only when layers exist, so entities whose specs were all instant or rejected
        // stay untracked.
        if (!data.isEmpty()) {
            register(entity);
            if (changed) {
                sendSync(entity, data.layers());
            }
        }
    }

    /** Is there an active layer with time left for this effect? On the client, the vanilla bar decides. */
    public static boolean hasActive(LivingEntity entity, Holder<MobEffect> effect) {
        if (entity.level().isClientSide) {
            return entity.hasEffect(effect);
        }
        // Read without getData, so queries on entities without layers store no empty entry.
        McLayer layer = activeLayerFor(DATA_MAP.getOrDefault(entity.getId(), new EffectLayerData()).layers(), effect);
        return layer != null && layer.remaining > 0;
    }

    /** The tracked active layers (empty on the client). */
    public static List<McLayer> activeLayers(LivingEntity entity) {
        if (entity.level().isClientSide) {
            return List.of();
        }
        EffectLayerData data = DATA_MAP.getOrDefault(entity.getId(), new EffectLayerData());
        List<McLayer> result = new ArrayList<>();
        for (McLayer layer : data.layers()) {
            // A layer is active when it is the first highest-amplifier layer of its effect; at
            // most one per effect is returned.
            if (activeLayerFor(data.layers(), layer.holder) == layer) {
                result.add(layer);
            }
        }
        return result;
    }

    /**
     * Removes all of an entity's effects and layers.
     */
    public static void clearAll(LivingEntity entity) {
        if (entity.level().isClientSide) {
            return;
        }
        EffectLayerData data = getData(entity);
        boolean hadLayers = !data.isEmpty();
        // removeAllEffects fires removal events, and the flag keeps onExternalEffectRemoved from
        // touching the layers mid-clear.
        INTERNAL_OP.set(true);
        try {
            entity.removeAllEffects();
        } finally {
            INTERNAL_OP.set(false);
        }
        data.layers().clear();
        TRACKED.remove(entity.getId());
        DATA_MAP.remove(entity.getId());
        // Sync only when something was cleared, avoiding a packet for entities that never had
        // layers.
        if (hadLayers) {
            sendSync(entity, List.of());
        }
    }

    // ---- NeoForge event reactions --------------------------------------------------

    public static void onExternalEffectAdded(LivingEntity entity, MobEffectInstance effect) {
        if (INTERNAL_OP.get() || entity.level().isClientSide || effect == null) {
            return;
        }
        Holder<MobEffect> holder = effect.getEffect();
        // Instant effects have no duration to decay, so they are never layered.
        if (holder.value().isInstantenous()) {
            return;
        }
        EffectLayerData data = getData(entity);
        int amplifier = Math.max(0, effect.getAmplifier());
        // Infinite vanilla durations become the configured maximum, because layers always count
        // down.
        int duration = effect.isInfiniteDuration()
                ? LpoConfig.MAX_LAYER_DURATION_TICKS.get()
                : clampDuration(effect.getDuration());
        McLayer existing = findLayer(data.layers(), holder, amplifier);
        if (existing != null) {
            // Widened to long so the sum cannot overflow before the cap is applied.
            existing.remaining = (int) Math.min(LpoConfig.MAX_LAYER_DURATION_TICKS.get(),
                    (long) existing.remaining + duration);
        } else {
            if (data.layers().size() >= LpoConfig.MAX_LAYERS_PER_ENTITY.get()) {
                // At the cap the vanilla instance stays on the bar untracked; reconcile later may
                // replace it.
                return; // capped; leave the vanilla instance untouched
            }
            data.layers().add(new McLayer(holder, amplifier, duration));
        }
        register(entity);
        sendSync(entity, data.layers());
    }

    public static void onExternalEffectRemoved(LivingEntity entity, MobEffectInstance effect) {
        if (INTERNAL_OP.get() || entity.level().isClientSide || effect == null) {
            return;
        }
        Holder<MobEffect> holder = effect.getEffect();
        EffectLayerData data = getData(entity);
        // Any removal of the vanilla effect drops every layer of that effect, at all amplifiers.
        boolean changed = data.layers().removeIf(layer -> layer.holder.value() == holder.value());
        if (changed) {
            if (data.isEmpty()) {
                TRACKED.remove(entity.getId());
                DATA_MAP.remove(entity.getId());
            }
            sendSync(entity, data.layers());
        }
    }

    /**
     * When the vanilla instance of an active layer expires, the next layer of that effect
     * is promoted onto the bar.
     */
    public static void onExternalEffectExpired(LivingEntity entity, MobEffectInstance effect) {
        if (INTERNAL_OP.get() || entity.level().isClientSide || effect == null) {
            return;
        }
        Holder<MobEffect> holder = effect.getEffect();
        EffectLayerData data = getData(entity);
        McLayer expiring = activeLayerFor(data.layers(), holder);
        if (expiring == null) {
            return;
        }
        // More than one tick left means the vanilla instance ended early, so it is restored from
        // the layer instead of consuming it.
        if (expiring.remaining > 1) {
            // The layer still has time left: restore the vanilla instance.
            updateVanillaInstance(entity, holder, expiring);
            sendSync(entity, data.layers());
            return;
        }
        // Only the active layer is consumed; the next highest amplifier then takes over the bar.
        data.layers().remove(expiring);
        McLayer promoted = activeLayerFor(data.layers(), holder);
        if (promoted != null) {
            updateVanillaInstance(entity, holder, promoted);
        }
        if (data.isEmpty()) {
            TRACKED.remove(entity.getId());
            DATA_MAP.remove(entity.getId());
        }
        sendSync(entity, data.layers());
    }

    // ---- Server tick ----------------------------------------------------------------

    public static void serverTick(MinecraftServer server) {
        if (TRACKED.isEmpty()) {
            return;
        }
        // Every DRIFT_THRESHOLD ticks (20) a sync is forced even without changes, bounding client
        // drift to that interval.
        boolean patrol = server.getTickCount() % DRIFT_THRESHOLD == 0;
        Iterator<Map.Entry<Integer, LivingEntity>> it = TRACKED.entrySet().iterator();
        while (it.hasNext()) {
            LivingEntity entity = it.next().getValue();
            // Dead or removed entities are untracked without a sync; their DATA_MAP entry is left
            // as is.
            if (entity.isRemoved() || !entity.isAlive()) {
                it.remove();
                continue;
            }
            EffectLayerData data = getData(entity);
            // Data can be emptied outside the tick (for example through layers()), so an empty
            // list is checked before decaying.
            if (data.isEmpty()) {
                it.remove();
                DATA_MAP.remove(entity.getId());
                sendSync(entity, List.of());
                continue;
            }
            boolean expired = LayerLogic.tick(data.layers());
            if (data.isEmpty()) {
                it.remove();
                DATA_MAP.remove(entity.getId());
                sendSync(entity, List.of());
                continue;
            }
            // Runs after decay so a promoted layer reaches the vanilla bar in the same tick its
            // predecessor expired.
            boolean reconciled = reconcileAll(entity, data);
            if (expired || reconciled || patrol) {
                sendSync(entity, data.layers());
            }
        }
    }

    /**
     * Re-applies every active layer to the vanilla bar where it differs.
     * Returns whether anything was actually repaired.
     */
    private static boolean reconcileAll(LivingEntity entity, EffectLayerData data) {
        boolean changed = false;
        for (McLayer layer : data.layers()) {
            if (activeLayerFor(data.layers(), layer.holder) != layer) {
                continue;
            }
            changed |= updateVanillaInstance(entity, layer.holder, layer);
        }
        return changed;
    }

    // ---- Layer mutation primitives --------------------------------------------------

    /** Adds or merges a layer; returns whether anything was recorded. */
    private static boolean addLayer(LivingEntity entity, EffectLayerData data,
                                    Holder<MobEffect> holder, int amplifier, int durationTicks) {
        // Non-positive durations are rejected before clamping; clamping alone would turn them into
        // 1 tick.
        if (durationTicks <= 0) {
            return false;
        }
        amplifier = Math.max(0, Math.min(AlchemyLogic.HARD_AMPLIFIER_LIMIT, amplifier));
        durationTicks = clampDuration(durationTicks);
        McLayer existing = findLayer(data.layers(), holder, amplifier);
        if (existing != null) {
            // A merged duration is capped at the configured maximum; e.g. with a 6000 cap, 5000 +
            // 2000 becomes 6000.
            existing.remaining = Math.min(LpoConfig.MAX_LAYER_DURATION_TICKS.get(), existing.remaining + durationTicks);
        } else {
            if (data.layers().size() >= LpoConfig.MAX_LAYERS_PER_ENTITY.get()) {
                return false;
            }
            existing = new McLayer(holder, amplifier, durationTicks);
            data.layers().add(existing);
        }
        McLayer promoted = activeLayerFor(data.layers(), holder);
        // The bar is touched only when the added or merged layer is the active one; lower layers
        // stay frozen off the bar.
        if (promoted == existing) {
            updateVanillaInstance(entity, holder, promoted);
        }
        return true;
    }

    /**
     * Makes sure the vanilla bar shows this layer: amplifier equal, duration within the
     * drift threshold, particle visibility as required — replaced otherwise.
     */
    private static boolean updateVanillaInstance(LivingEntity entity, Holder<MobEffect> holder, McLayer layer) {
        boolean targetVisible = !ReactionManager.shouldHideParticles(entity);
        MobEffectInstance current = entity.getEffect(holder);
        // Small duration differences are tolerated so vanilla and layer countdowns, which run
        // separately, do not force a replace every tick.
        if (current == null
                || current.getAmplifier() != layer.amplifier
                || Math.abs(current.getDuration() - layer.remaining) > DRIFT_THRESHOLD
                || current.isVisible() != targetVisible) {
            INTERNAL_OP.set(true);
            try {
                if (current != null) {
                    // Removed first because addEffect may keep an existing instance of the same
                    // effect instead of replacing it.
                    entity.removeEffect(holder);
                }
                // The icon is always shown, even when particles are hidden.
                entity.addEffect(new MobEffectInstance(
                        holder, Math.max(1, layer.remaining), layer.amplifier, false, targetVisible, true));
            } finally {
                INTERNAL_OP.set(false);
            }
            return true;
        }
        return false;
    }

    /** Tracks the entity, so the server tick decays its layers, keeps its bar and syncs its client. */
    public static void register(LivingEntity entity) {
        TRACKED.putIfAbsent(entity.getId(), entity);
    }

    public static McLayer activeLayerFor(List<McLayer> layers, Holder<MobEffect> holder) {
        McLayer best = null;
        MobEffect effect = holder.value();
        for (McLayer layer : layers) {
            // Strict greater-than keeps the first of equal amplifiers; matches findLayer and
            // LayerLogic.tick order.
            if (layer.holder.value() == effect && (best == null || layer.amplifier > best.amplifier)) {
                best = layer;
            }
        }
        return best;
    }

    private static McLayer findLayer(List<McLayer> layers, Holder<MobEffect> holder, int amplifier) {
        MobEffect effect = holder.value();
        for (McLayer layer : layers) {
            if (layer.holder.value() == effect && layer.amplifier == amplifier) {
                return layer;
            }
        }
        return null;
    }

    /** Clamps a duration to at least one tick and at most the configured maximum. */
    private static int clampDuration(int durationTicks) {
        return Math.max(1, Math.min(LpoConfig.MAX_LAYER_DURATION_TICKS.get(), durationTicks));
    }

    // ---- S2C sync -------------------------------------------------------------------

    private static void sendSync(LivingEntity entity, List<McLayer> layers) {
        // No server means client side; nothing is sent.
        MinecraftServer server = entity.level().isClientSide ? null : entity.level().getServer();
        if (server == null) {
            return;
        }
        List<EffectLayerSyncPayload.LayerData> wire = new ArrayList<>(layers.size());
        for (McLayer layer : layers) {
            // The active flag is derived per layer so the client need not repeat the tie-breaking
            // rule.
            boolean active = activeLayerFor(layers, layer.holder) == layer;
            wire.add(new EffectLayerSyncPayload.LayerData(layer.holder, layer.amplifier, layer.remaining, active));
        }
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                entity,
                new EffectLayerSyncPayload(entity.getId(), wire));
    }
}
