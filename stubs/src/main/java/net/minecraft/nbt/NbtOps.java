// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags (numbers keep their tag type, maps are compounds).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.List;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked")
            U same = (U) input;
            return same;
        }
        return switch (input) {
            case ByteTag tag -> outOps.createByte(tag.getAsByte());
            case ShortTag tag -> outOps.createShort(tag.getAsShort());
            case IntTag tag -> outOps.createInt(tag.getAsInt());
            case LongTag tag -> outOps.createLong(tag.getAsLong());
            case FloatTag tag -> outOps.createFloat(tag.getAsFloat());
            case DoubleTag tag -> outOps.createDouble(tag.getAsDouble());
            case StringTag tag -> outOps.createString(tag.getAsString());
            case ListTag tag -> convertList(outOps, tag);
            case CompoundTag tag -> convertMap(outOps, tag);
            default -> outOps.empty();
        };
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag numeric ? DataResult.success(numeric.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public Tag createNumeric(Number value) {
        return switch (value) {
            case Byte b -> ByteTag.valueOf(b);
            case Short s -> ShortTag.valueOf(s);
            case Integer i -> IntTag.valueOf(i);
            case Long l -> LongTag.valueOf(l);
            case Float f -> FloatTag.valueOf(f);
            default -> DoubleTag.valueOf(value.doubleValue());
        };
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Tag> mergeToList(Tag list, Tag value) {
        return mergeToList(list, List.of(value));
    }

    /** A new list with the values appended; elements must all have the list's tag type. */
    @Override
    public DataResult<Tag> mergeToList(Tag list, List<Tag> values) {
        if (!(list instanceof ListTag) && !(list instanceof EndTag)) {
            return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        }
        ListTag result = list instanceof ListTag existing ? existing.shallowCopy() : new ListTag();
        for (Tag value : values) {
            if (!result.addTag(result.size(), value)) {
                return DataResult.error(() -> "Cannot add " + value + " to a list of tag type " + result.getElementType(), list);
            }
        }
        return DataResult.success(result);
    }

    /** A new compound with the entry added; end tag values are left out. */
    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        }
        if (!(key instanceof StringTag name)) {
            return DataResult.error(() -> "key is not a string: " + key, map);
        }
        CompoundTag result = map instanceof CompoundTag existing ? existing.shallowCopy() : new CompoundTag();
        if (!(value instanceof EndTag)) {
            result.put(name.getAsString(), value);
        }
        return DataResult.success(result);
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        return DataResult.success(entries(compound));
    }

    private static Stream<Pair<Tag, Tag>> entries(CompoundTag compound) {
        return List.copyOf(compound.getAllKeys()).stream().map(key -> Pair.of(StringTag.valueOf(key), compound.get(key)));
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        return DataResult.success(new MapLike<>() {
            @Override
            public Tag get(Tag key) {
                return key instanceof StringTag name ? compound.get(name.getAsString()) : null;
            }

            @Override
            public Tag get(String key) {
                return compound.get(key);
            }

            @Override
            public Stream<Pair<Tag, Tag>> entries() {
                return NbtOps.entries(compound);
            }

            @Override
            public String toString() {
                return "MapLike[" + compound + "]";
            }
        });
    }

    /** Keys must be string tags; end tag values are left out. */
    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag result = new CompoundTag();
        map.forEach(entry -> {
            if (!(entry.getFirst() instanceof StringTag name)) {
                throw new IllegalArgumentException("key is not a string: " + entry.getFirst());
            }
            if (!(entry.getSecond() instanceof EndTag)) {
                result.put(name.getAsString(), entry.getSecond());
            }
        });
        return result;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return input instanceof ListTag list ? DataResult.success(List.copyOf(list).stream()) : DataResult.error(() -> "Not a list: " + input);
    }

    /** Elements must all have one tag type. */
    @Override
    public Tag createList(Stream<Tag> input) {
        ListTag result = new ListTag();
        input.forEach(tag -> {
            if (!result.addTag(result.size(), tag)) {
                throw new IllegalArgumentException("Cannot add " + tag + " to a list of tag type " + result.getElementType());
            }
        });
        return result;
    }

    @Override
    public Tag remove(Tag input, String key) {
        if (!(input instanceof CompoundTag compound)) {
            return input;
        }
        CompoundTag result = compound.shallowCopy();
        result.remove(key);
        return result;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
