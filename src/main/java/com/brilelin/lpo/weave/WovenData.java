/*
 * Holds a woven potion's component value: a list of merged effects plus a potion count. The codec
 * is used for saved data and fills defaults for missing per-effect fields. The stream codec is
 * used for network sync and always writes every field. Both decode through the compact
 * constructor, which copies the effect list.
 */
package com.brilelin.lpo.weave;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectInstance;

public record WovenData(List<WovenEffect> effects, int potionCount) {
    public WovenData {
        // List.copyOf makes an unmodifiable copy and throws NullPointerException for a null list
        // or null elements, so mutating the caller's list afterwards cannot change this record.
        effects = List.copyOf(effects);
    }

    /**
     * One merged effect on a woven potion. Instant effects carry their
     * accumulated strength in {@code potency}.
     */
    public record WovenEffect(MobEffectInstance effect, int bottleCount, int potency) {
    }

    /**
     * Missing fields decode to defaults: bottle_count becomes 1 and potency becomes 0, so entries
     * saved without them still load.
     */
    public static final Codec<WovenEffect> EFFECT_CODEC = RecordCodecBuilder.create(
            inst -> inst.group(
                    MobEffectInstance.CODEC.fieldOf("effect").forGetter(WovenEffect::effect),
                    Codec.INT.optionalFieldOf("bottle_count", 1).forGetter(WovenEffect::bottleCount),
                    Codec.INT.optionalFieldOf("potency", 0).forGetter(WovenEffect::potency))
                    .apply(inst, WovenEffect::new));

    /**
     * potion_count has no default, so data without it fails to decode.
     */
    public static final Codec<WovenData> CODEC = RecordCodecBuilder.create(
            inst -> inst.group(
                    EFFECT_CODEC.listOf().fieldOf("effects").forGetter(WovenData::effects),
                    Codec.INT.fieldOf("potion_count").forGetter(WovenData::potionCount))
                    .apply(inst, WovenData::new));

    /**
     * Each effect is written as the instance, then bottleCount, then potency, with the counts as
     * var-ints; decoding reads them back in the same order.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, WovenEffect> EFFECT_STREAM_CODEC = StreamCodec
            .composite(
                    MobEffectInstance.STREAM_CODEC, WovenEffect::effect,
                    ByteBufCodecs.VAR_INT, WovenEffect::bottleCount,
                    ByteBufCodecs.VAR_INT, WovenEffect::potency,
                    WovenEffect::new);

    /**
     * This mirrors CODEC for the network, but nothing is optional, so both sides must always write
     * the whole list and the count.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WovenData> STREAM_CODEC = StreamCodec.composite(
            EFFECT_STREAM_CODEC.apply(ByteBufCodecs.list()), WovenData::effects,
            ByteBufCodecs.VAR_INT, WovenData::potionCount,
            WovenData::new);
}
