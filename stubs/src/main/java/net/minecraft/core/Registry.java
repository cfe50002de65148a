// Stand-in for Minecraft's Registry: an id/value map with numeric ids and one Holder.Reference per entry.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A class, unlike Minecraft's Registry interface; each one made enters the static table that
 * lookup reads.
 */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new java.util.IdentityHashMap<>();
    private final List<java.util.function.Consumer<T>> addCallbacks = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        REGISTRIES.put(key, this);
    }

    /** The registry registered under that key, or null. */
    @SuppressWarnings("unchecked")
    public static <E> Registry<E> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) REGISTRIES.get(key);
    }

    public static Iterable<Registry<?>> all() {
        return REGISTRIES.values();
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> id, T value) {
        registry.registerForHolder(id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.registerForHolder(ResourceKey.create(registry.key(), id), value);
    }

    /**
     * Registration is accepted at any time because the stub never freezes; Minecraft's frozen
     * registries throw instead.
     */
    public Holder.Reference<T> registerForHolder(ResourceKey<T> id, T value) {
        // Only a repeated id is refused; the same value object registered again is accepted and
        // byValue then points at the newer holder, whereas Minecraft also rejects a duplicate
        // value.
        if (byLocation.containsKey(id.location())) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        byId.add(holder);
        byLocation.put(id.location(), holder);
        byValue.put(value, holder);
        addCallbacks.forEach(callback -> callback.accept(value));
        return holder;
    }

    /** Runs for every entry added from now on, as NeoForge's registry callbacks do. */
    public void addCallback(java.util.function.Consumer<T> onAdd) {
        addCallbacks.add(onAdd);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public int getId(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byId.indexOf(holder);
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        return id.isFor(key) ? getHolder(id.location()) : Optional.empty();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    public Optional<Holder.Reference<T>> getHolder(int id) {
        return id >= 0 && id < byId.size() ? Optional.of(byId.get(id)) : Optional.empty();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> id) {
        return getHolder(id).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + id));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return byId.stream();
    }

    public Set<ResourceLocation> keySet() {
        return byLocation.keySet();
    }

    public Stream<T> stream() {
        return byId.stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Adds the listed entries to a tag; the loader calls this for the tag files it finds. */
    public void bindTag(TagKey<T> tag, Iterable<ResourceLocation> ids) {
        for (ResourceLocation id : ids) {
            getHolder(id).ifPresent(holder -> holder.bindTag(tag));
        }
    }

    /**
     * Always by name; Minecraft's codec writes numeric ids instead when the ops compress maps.
     */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getOptional(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key + ": " + id)),
                value -> Optional.ofNullable(getKey(value)).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + key + ": " + value)));
    }

    public Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getHolder(id).<DataResult<Holder<T>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key + ": " + id)),
                holder -> holder.unwrapKey().map(k -> DataResult.success(k.location())).orElseGet(() -> DataResult.error(() -> "Unregistered holder in " + key + ": " + holder)));
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
