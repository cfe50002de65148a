// Stand-in for DataFixerUpper's MapCodec: encodes a value as fields of a map, so records can combine several.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    /** Puts the value's fields into the map; an error stops the encoding. */
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> fields);

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    /** No fields: any map decodes to the value, and nothing is written. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return DataResult.success(value.get());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> fields) {
                return DataResult.success(fields);
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return optionalField(name, codec).flatXmap(
                value -> value.map(DataResult::success).orElseGet(() -> DataResult.error(() -> "No key " + name + " in map")),
                value -> DataResult.success(Optional.of(value)));
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : codec.parse(ops, value).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> fields) {
                if (input.isEmpty()) {
                    return DataResult.success(fields);
                }
                return codec.encodeStart(ops, input.get()).map(value -> {
                    fields.put(name, value);
                    return fields;
                });
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).flatMap(value -> to.apply(value).map(s -> s));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(S input, DynamicOps<T> ops, Map<String, T> fields) {
                return from.apply(input).flatMap(value -> self.encode(value, ops, fields));
            }
        };
    }

    /** The fields as a map value of their own. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            // A prefix that is not a map is dropped without an error here, while DataFixerUpper's
            // MapCodec.codec() reports an error for such a prefix.
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                // The fields join whatever the prefix map already holds.
                return self.encode(input, ops, new LinkedHashMap<String, T>()).map(fields -> ops.createMap(Stream.concat(
                        ops.getMapValues(prefix).result().orElse(Stream.empty()),
                        fields.entrySet().stream().map(entry -> Pair.of(ops.createString(entry.getKey()), entry.getValue())))));
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(value -> Pair.of(value, input));
            }
        };
    }

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }
}
