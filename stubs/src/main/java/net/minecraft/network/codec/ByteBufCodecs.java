// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs, lists, optionals and registry ids.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;
import net.minecraft.network.VarLong;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    int MAX_INITIAL_COLLECTION_SIZE = 65536;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, value) -> buf.writeByte(value), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buf, value) -> buf.writeShort(value), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(VarLong::write, VarLong::read);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, value) -> Utf8String.write(buf, value, maxLength), buf -> Utf8String.read(buf, maxLength));
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** A var-int count then each element; a count above {@code maxSize} fails either way. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) {
                throw new IllegalArgumentException(list.size() + " elements exceeded max size of: " + maxSize);
            }
            VarInt.write(buf, list.size());
            for (V value : list) {
                codec.encode(buf, value);
            }
        }, buf -> {
            int size = VarInt.read(buf);
            if (size < 0 || size > maxSize) {
                throw new IllegalArgumentException(size + " elements exceeded max size of: " + maxSize);
            }
            List<V> list = new ArrayList<>(Math.min(size, MAX_INITIAL_COLLECTION_SIZE));
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buf));
            }
            return list;
        });
    }

    /** An entry of that registry, sent as its numeric id. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> registryKey) {
        return StreamCodec.of((buf, value) -> VarInt.write(buf, idOf(buf, registryKey, value)),
                buf -> holderOf(buf, registryKey, VarInt.read(buf)).value());
    }

    /** A holder of that registry, sent as its entry's numeric id. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> registryKey) {
        return StreamCodec.of((buf, holder) -> VarInt.write(buf, idOf(buf, registryKey, holder.value())),
                buf -> holderOf(buf, registryKey, VarInt.read(buf)));
    }

    private static <T> int idOf(RegistryFriendlyByteBuf buf, ResourceKey<? extends Registry<T>> registryKey, T value) {
        int id = buf.registryAccess().<T>registryOrThrow(registryKey).getId(value);
        if (id < 0) {
            throw new IllegalArgumentException("Can't find id for '" + value + "' in registry " + registryKey);
        }
        return id;
    }

    private static <T> Holder<T> holderOf(RegistryFriendlyByteBuf buf, ResourceKey<? extends Registry<T>> registryKey, int id) {
        return buf.registryAccess().<T>registryOrThrow(registryKey).getHolder(id)
                .orElseThrow(() -> new IllegalArgumentException("Can't find element with id " + id + " in registry " + registryKey));
    }
}
