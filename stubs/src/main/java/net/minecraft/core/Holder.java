// Stand-in for Minecraft's Holder: a registry entry (Reference) or a bare value (Direct).
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> resourceKey) {
        return unwrapKey().map(key -> key == resourceKey).orElse(false);
    }

    /** Two holders are the same entry when they name the same key, or hold the same value. */
    default boolean is(Holder<T> other) {
        Optional<ResourceKey<T>> key = unwrapKey();
        return key.isPresent() ? key.equals(other.unwrapKey()) : value() == other.value();
    }

    default boolean is(TagKey<T> tag) {
        return false;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** The one holder a registry keeps for each of its entries. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        private final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        /**
         * Set at construction, so never unbound; Minecraft's Reference can exist before its value
         * and throws when read unbound.
         */
        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /**
         * Adds one tag to those bound; Minecraft's Reference takes the whole tag set at once,
         * replacing the old one.
         */
        public void bindTag(TagKey<T> tag) {
            tags.add(tag);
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
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
