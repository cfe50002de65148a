// Stand-in for DataFixerUpper's Encoder: turns a value into data of any DynamicOps format.
package com.mojang.serialization;

public interface Encoder<A> {
    /** Encodes input and merges it into prefix (ops.empty() for a fresh value). */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }
}
