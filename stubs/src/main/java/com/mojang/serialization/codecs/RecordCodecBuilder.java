// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec of an object from codecs of its fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * One part of an object O that decodes to F. A single field knows how to read F from O (its getter);
 * a part made by apply() reads the fields it was combined from and writes O through their getters.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;
    private final List<RecordCodecBuilder<O, ?>> fields;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec, List<RecordCodecBuilder<O, ?>> fields) {
        this.getter = getter;
        this.codec = codec;
        this.fields = fields;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec, null);
    }

    /** A part that reads no field and always gives the value. */
    public static <O, F> RecordCodecBuilder<O, F> point(F value) {
        return new RecordCodecBuilder<>(null, MapCodec.unit(value), List.of());
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        List<RecordCodecBuilder<O, ?>> parts = built.fields();
        return new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                return built.codec.decode(ops, input);
            }

            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                for (RecordCodecBuilder<O, ?> part : parts) {
                    part.write(input, ops, prefix);
                }
                return prefix;
            }

            @Override
            public String toString() {
                return "RecordCodec" + parts.stream().map(part -> part.codec).toList();
            }
        };
    }

    private List<RecordCodecBuilder<O, ?>> fields() {
        return fields != null ? fields : List.of(this);
    }

    private <T> void write(O object, DynamicOps<T> ops, RecordBuilder<T> builder) {
        codec.encode(getter.apply(object), ops, builder);
    }

    /**
     * Decodes every part, then builds R from their values; the first error is reported, with a
     * partial R when every part has at least a partial value.
     */
    @SafeVarargs
    private static <O, R> RecordCodecBuilder<O, R> combine(Function<Object[], R> function, RecordCodecBuilder<O, ?>... parts) {
        List<RecordCodecBuilder<O, ?>> fields = new ArrayList<>();
        for (RecordCodecBuilder<O, ?> part : parts) {
            fields.addAll(part.fields());
        }
        MapCodec<R> decoder = new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[parts.length];
                DataResult.Error<?> firstError = null;
                boolean complete = true;
                for (int i = 0; i < parts.length; i++) {
                    DataResult<?> result = parts[i].codec.decode(ops, input);
                    if (firstError == null && result instanceof DataResult.Error<?> error) {
                        firstError = error;
                    }
                    Optional<?> value = result.resultOrPartial();
                    complete &= value.isPresent();
                    values[i] = value.orElse(null);
                }
                if (firstError == null) {
                    return DataResult.success(function.apply(values));
                }
                if (complete) {
                    try {
                        return DataResult.error(firstError.messageSupplier(), function.apply(values));
                    } catch (RuntimeException e) {
                        // The partial values did not make a valid object; report the error alone.
                    }
                }
                return DataResult.error(firstError.messageSupplier());
            }

            @Override
            public <T> RecordBuilder<T> encode(R input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                throw new UnsupportedOperationException("A combined record part is written through its fields");
            }
        };
        return new RecordCodecBuilder<>(null, decoder, List.copyOf(fields));
    }

    public static final class Instance<O> {
        public <A> RecordCodecBuilder<O, A> point(A value) {
            return RecordCodecBuilder.point(value);
        }

        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> t1) {
            return new P1<>(t1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2) {
            return new P2<>(t1, t2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                RecordCodecBuilder<O, F3> t3) {
            return new P3<>(t1, t2, t3);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                RecordCodecBuilder<O, F3> t3, RecordCodecBuilder<O, F4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }

        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                RecordCodecBuilder<O, F3> t3, RecordCodecBuilder<O, F4> t4, RecordCodecBuilder<O, F5> t5) {
            return new P5<>(t1, t2, t3, t4, t5);
        }

        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2,
                RecordCodecBuilder<O, F3> t3, RecordCodecBuilder<O, F4> t4, RecordCodecBuilder<O, F5> t5, RecordCodecBuilder<O, F6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, F1>(RecordCodecBuilder<O, F1> t1) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<F1, R> function) {
            return combine(v -> function.apply((F1) v[0]), t1);
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<F1, F2, R> function) {
            return combine(v -> function.apply((F1) v[0], (F2) v[1]), t1, t2);
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2, RecordCodecBuilder<O, F3> t3) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function3<F1, F2, F3, R> function) {
            return combine(v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2]), t1, t2, t3);
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2, RecordCodecBuilder<O, F3> t3,
            RecordCodecBuilder<O, F4> t4) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function4<F1, F2, F3, F4, R> function) {
            return combine(v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3]), t1, t2, t3, t4);
        }
    }

    @SuppressWarnings("unchecked")
    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2, RecordCodecBuilder<O, F3> t3,
            RecordCodecBuilder<O, F4> t4, RecordCodecBuilder<O, F5> t5) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, R> function) {
            return combine(v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4]), t1, t2, t3, t4, t5);
        }
    }

    @SuppressWarnings("unchecked")
    public record P6<O, F1, F2, F3, F4, F5, F6>(RecordCodecBuilder<O, F1> t1, RecordCodecBuilder<O, F2> t2, RecordCodecBuilder<O, F3> t3,
            RecordCodecBuilder<O, F4> t4, RecordCodecBuilder<O, F5> t5, RecordCodecBuilder<O, F6> t6) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, R> function) {
            return combine(v -> function.apply((F1) v[0], (F2) v[1], (F3) v[2], (F4) v[3], (F5) v[4], (F6) v[5]), t1, t2, t3, t4, t5, t6);
        }
    }
}
