// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs, lists, optionals and registry ids.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.VarInt;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
    int MAX_INITIAL_COLLECTION_SIZE = 65536;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** A var-int count, then each element. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, list) -> {
            VarInt.write(buf, list.size());
            for (V value : list) {
                codec.encode(buf, value);
            }
        }, buf -> {
            int size = VarInt.read(buf);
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
