// Stand-in for Minecraft's DataComponentPatch: components set or removed relative to an item's defaults.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** Saved as a map of component id to value; a removed default is saved as {@code "!id": {}}. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> entries = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                DataComponentType<?> type = entry.getKey();
                if (type.isTransient()) {
                    continue;
                }
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (entry.getValue().isEmpty()) {
                    entries.add(Pair.of(ops.createString("!" + id), ops.createMap(java.util.stream.Stream.empty())));
                    continue;
                }
                DataResult<T> value = encodeValue(type, entry.getValue().get(), ops);
                if (value.isError()) {
                    return value;
                }
                entries.add(Pair.of(ops.createString(id.toString()), value.getOrThrow()));
            }
            return DataResult.success(ops.createMap(entries.stream()));
        }

        @SuppressWarnings("unchecked")
        private <T, V> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
            return type.codec().encodeStart(ops, (V) value);
        }

        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<java.util.stream.Stream<Pair<T, T>>> entries = ops.getMapValues(input);
            if (entries.isError()) {
                return DataResult.error(() -> "Not a component map: " + input);
            }
            Builder builder = builder();
            for (Pair<T, T> entry : entries.getOrThrow().toList()) {
                String key = ops.getStringValue(entry.getFirst()).result().orElse("");
                boolean removed = key.startsWith("!");
                ResourceLocation id = ResourceLocation.tryParse(removed ? key.substring(1) : key);
                DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
                if (type == null || type.isTransient()) {
                    return DataResult.error(() -> "Unknown or transient component: " + key);
                }
                if (removed) {
                    builder.remove(type);
                    continue;
                }
                DataResult<?> value = type.codec().parse(ops, entry.getSecond());
                if (value.isError()) {
                    return DataResult.error(() -> "Bad value for " + key + ": " + value.error().get().message());
                }
                builder.map.put(type, Optional.of(value.getOrThrow()));
            }
            return DataResult.success(Pair.of(builder.build(), input));
        }
    };

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableSet(map.entrySet());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map));
        }
    }
}
