/*
 * Holds one entity's effect layers as a live mutable list and converts them to and from NBT. write
 * emits a compound whose "Layers" list holds one Id/Amplifier/Remaining entry per layer; read
 * rebuilds the list from such a tag, skipping unusable entries and clamping values to configured
 * limits. Callers change layers through the list returned by layers(), which is the backing list
 * itself.
 */
package com.brilelin.lpo.effect;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.alchemy.AlchemyLogic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;

/**
 * Entity attachment storing all effect layers of one entity.
 */
public class EffectLayerData {
    private final List<EffectLayerManager.McLayer> layers = new ArrayList<>();

    public List<EffectLayerManager.McLayer> layers() {
        return layers;
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    public static class Serializer implements IAttachmentSerializer<Tag, EffectLayerData> {
        @Override
        public EffectLayerData read(IAttachmentHolder holder, Tag tag, HolderLookup.Provider provider) {
            EffectLayerData data = new EffectLayerData();
            // The config caps are read once per call, so every entry in one tag is judged against
            // the same limits.
            int maxLayers = LpoConfig.MAX_LAYERS_PER_ENTITY.get();
            long maxDuration = LpoConfig.MAX_LAYER_DURATION_TICKS.get();
            if (tag instanceof CompoundTag compound) {
                ListTag list = compound.getList("Layers", Tag.TAG_COMPOUND);
                // Stops once maxLayers entries are kept, not after maxLayers tag entries: with a
                // cap of 8 and 12 entries where the second is invalid, entries 1 and 3 to 9 are
                // kept.
                for (int i = 0; i < list.size() && data.layers.size() < maxLayers; i++) {
                    if (!(list.get(i) instanceof CompoundTag layerTag)) {
                        continue;
                    }
                    String id = layerTag.getString("Id");
                    if (id.isEmpty()) {
                        continue;
                    }
                    ResourceLocation rl;
                    try {
                        rl = ResourceLocation.parse(id);
                    } catch (Exception ignored) {
                        continue;
                    }
                    // Ids that parse but name no registered effect are dropped rather than kept as
                    // placeholders.
                    Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT
                            .getHolder(ResourceKey.create(Registries.MOB_EFFECT, rl))
                            .orElse(null);
                    if (effect == null) {
                        continue;
                    }
                    int amplifier = layerTag.contains("Amplifier") ? layerTag.getInt("Amplifier") : 0;
                    // A missing Remaining reads as 0 and is then skipped, so only entries with
                    // positive time survive a load.
                    int remaining = layerTag.contains("Remaining") ? layerTag.getInt("Remaining") : 0;
                    if (remaining <= 0) {
                        continue;
                    }
                    // Amplifier is forced into 0..HARD_AMPLIFIER_LIMIT and remaining is capped at
                    // the configured maximum, e.g. 5000 with a cap of 1200 yields 1200.
                    data.layers.add(new EffectLayerManager.McLayer(
                            effect,
                            Math.max(0, Math.min(AlchemyLogic.HARD_AMPLIFIER_LIMIT, amplifier)),
                            (int) Math.min(maxDuration, remaining)));
                }
            }
            return data;
        }

        @Override
        public Tag write(EffectLayerData data, HolderLookup.Provider provider) {
            CompoundTag root = new CompoundTag();
            ListTag list = new ListTag();
            for (EffectLayerManager.McLayer layer : data.layers) {
                CompoundTag tag = new CompoundTag();
                // Prefers the holder's own key and falls back to a registry lookup by value; if
                // both fail the Id is empty, and read skips empty Ids.
                String id = layer.holder.unwrapKey()
                        .map(key -> key.location().toString())
                        .orElse(null);
                if (id == null) {
                    ResourceLocation rl = BuiltInRegistries.MOB_EFFECT.getKey(layer.holder.value());
                    id = rl != null ? rl.toString() : "";
                }
                tag.putString("Id", id);
                // Values are written as held, without clamping; read applies the limits when the
                // tag is loaded again.
                tag.putInt("Amplifier", layer.amplifier);
                tag.putInt("Remaining", layer.remaining);
                list.add(tag);
            }
            root.put("Layers", list);
            return root;
        }
    }
}
