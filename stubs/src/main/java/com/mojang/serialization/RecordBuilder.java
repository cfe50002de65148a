// Stand-in for DataFixerUpper's RecordBuilder: collects the encoded fields of a map, then merges them into a prefix.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final List<Pair<T, T>> entries = new ArrayList<>();
    private DataResult.Error<?> firstError;

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public DynamicOps<T> ops() {
        return ops;
    }

    public RecordBuilder<T> add(T key, T value) {
        entries.add(Pair.of(key, value));
        return this;
    }

    public RecordBuilder<T> add(String key, T value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(T key, DataResult<T> value) {
        withErrorsFrom(value);
        value.result().ifPresent(v -> add(key, v));
        return this;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        return add(ops.createString(key), value);
    }

    public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
        withErrorsFrom(key);
        return key.result().map(k -> add(k, value)).orElse(this);
    }

    /** Remembers the first error; build() then fails with it. */
    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        if (firstError == null && result instanceof DataResult.Error<?> error) {
            firstError = error;
        }
        return this;
    }

    /** The fields merged into prefix (a new map when prefix is empty()), or the first error with that map as partial. */
    public DataResult<T> build(T prefix) {
        DataResult<T> built;
        if (Objects.equals(prefix, ops.empty())) {
            try {
                built = DataResult.success(ops.createMap(entries.stream()));
            } catch (IllegalArgumentException e) {
                built = DataResult.error(e::getMessage);
            }
        } else {
            built = DataResult.success(prefix);
            for (Pair<T, T> entry : entries) {
                built = built.flatMap(map -> ops.mergeToMap(map, entry.getFirst(), entry.getSecond()));
            }
        }
        if (firstError == null) {
            return built;
        }
        DataResult.Error<?> error = firstError;
        return built.result().map(map -> DataResult.error(error.messageSupplier(), map)).orElseGet(() -> DataResult.error(error.messageSupplier()));
    }
}
