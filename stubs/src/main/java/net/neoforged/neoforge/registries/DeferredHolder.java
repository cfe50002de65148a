// Stand-in for NeoForge's DeferredHolder: a registry entry by name, bound once its registry event has run.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /** Looks the entry up in its registry; before the registry event this fails, as in NeoForge. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (holder == null) {
            Registry<R> registry = Registry.lookup(ResourceKey.createRegistryKey(key.registry()));
            holder = registry == null ? null : registry.getHolder(key).orElse(null);
            if (holder == null) {
                throw new NullPointerException("Trying to access unbound value: " + key);
            }
        }
        return (T) holder.value();
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean is(net.minecraft.tags.TagKey<R> tag) {
        get();
        return holder.is(tag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> other && other.unwrapKey().equals(unwrapKey());
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
