// Stand-in for DataFixerUpper's DynamicOps: how values are built in and read from one format (NBT here).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createInt(int value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Stream<Pair<T, T>> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        // This stub tests the int value, so 256 reads as true; DataFixerUpper's default tests the
        // byte value, where 256 reads as false.
        return getNumberValue(input).map(number -> number.intValue() != 0);
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return getMapValues(input).map(entries -> {
            Map<String, T> fields = new LinkedHashMap<>();
            entries.forEach(entry -> getStringValue(entry.getFirst()).result().ifPresent(key -> fields.put(key, entry.getSecond())));
            return fields::get;
        });
    }
}
