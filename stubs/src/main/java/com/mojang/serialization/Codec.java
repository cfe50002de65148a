// Stand-in for DataFixerUpper's Codec: encodes and decodes one type through DynamicOps, with the combinators the code uses.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Boolean input, DynamicOps<T> ops, T prefix) {
            // Here and in INT and STRING, encode ignores prefix and returns the bare value, unlike
            // DataFixerUpper, whose primitive codecs merge the value into the prefix through
            // mergeToPrimitive.
            return DataResult.success(ops.createBoolean(input));
        }

        @Override
        public <T> DataResult<Pair<Boolean, T>> decode(DynamicOps<T> ops, T input) {
            // The decoded pair keeps the whole input as its remainder, where DataFixerUpper's
            // primitive codecs give ops.empty(); INT and STRING do the same.
            return ops.getBooleanValue(input).map(value -> Pair.of(value, input));
        }
    };
    Codec<Integer> INT = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Integer input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createInt(input));
        }

        @Override
        public <T> DataResult<Pair<Integer, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(value -> Pair.of(value.intValue(), input));
        }
    };
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(String input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(ops.createString(input));
        }

        @Override
        public <T> DataResult<Pair<String, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input).map(value -> Pair.of(value, input));
        }
    };

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) {
        return new Codec<>() {
            private Codec<A> codec;

            private Codec<A> codec() {
                if (codec == null) {
                    codec = supplier.get();
                }
                return codec;
            }

            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return codec().encode(input, ops, prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return codec().decode(ops, input);
            }
        };
    }

    /** A list of elements; the first element that fails fails the list. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> values = new ArrayList<>();
                for (A value : input) {
                    DataResult<T> encoded = element.encodeStart(ops, value);
                    if (encoded.isError()) {
                        return encoded;
                    }
                    values.add(encoded.getOrThrow());
                }
                // The list is built without the prefix, unlike DataFixerUpper's list codec, which
                // builds its result onto the given prefix.
                return DataResult.success(ops.createList(values.stream()));
            }

            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    for (T value : stream.toList()) {
                        DataResult<A> decoded = element.parse(ops, value);
                        if (decoded.isError()) {
                            return DataResult.error(() -> decoded.error().get().message());
                        }
                        values.add(decoded.getOrThrow());
                    }
                    return DataResult.success(Pair.of(values, input));
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    /** A missing field reads as the default, and the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue),
                value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(value -> self.encode(value, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(pair -> to.apply(pair.getFirst()).map(value -> Pair.of(value, pair.getSecond())));
            }
        };
    }
}
