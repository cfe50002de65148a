// Stand-in for DataFixerUpper's DataResult: a value, or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public record Error<R>(String message) {
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.of(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(error.get())) : Optional.empty();
    }

    /**
     * An error carries no partial value in this stub, so resultOrPartial reports the message and
     * then gives an empty Optional; DataFixerUpper's errors can hold a partial value, which
     * resultOrPartial returns.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(error.get());
        }
        return result();
    }

    public R getOrThrow() {
        if (isError()) {
            throw new IllegalStateException(error.get());
        }
        return value;
    }

    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        return isSuccess() ? success(function.apply(value)) : error(error);
    }

    public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> function) {
        return isSuccess() ? function.apply(value) : error(error);
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']";
    }
}
