// Stand-in for DataFixerUpper's MapLike: the fields of an encoded map, by name.
package com.mojang.serialization;

public interface MapLike<T> {
    /** The field's value, or null when the map has no such field. */
    T get(String key);
}
