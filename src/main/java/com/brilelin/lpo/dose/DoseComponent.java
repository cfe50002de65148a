/*
 * Holds a potion's effects divided into drinkable doses: a list of units, each a list of effect
 * entries, plus a whole-potion duration. split builds it from an effect list by dividing each
 * effect through LayerLogic.splitDose. The Codec trio stores it as named fields, and the
 * StreamCodec trio sends the same fields over the network.
 */
package com.brilelin.lpo.dose;

import com.brilelin.lpo.effect.LayerLogic;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectInstance;

public record DoseComponent(List<Unit> units, int fullTicks) {

    public record Unit(List<DoseEntry> entries) {
    }

    public record DoseEntry(MobEffectInstance effect, int potency) {
    }

    /**
     * A missing potency field reads as 0, the value split gives every timed entry.
     */
    public static final Codec<DoseEntry> ENTRY_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            MobEffectInstance.CODEC.fieldOf("effect").forGetter(DoseEntry::effect),
            Codec.INT.optionalFieldOf("potency", 0).forGetter(DoseEntry::potency)
    ).apply(instance, DoseEntry::new));

    public static final Codec<Unit> UNIT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ENTRY_CODEC.listOf().fieldOf("entries").forGetter(Unit::entries)
    ).apply(instance, Unit::new));

    /**
     * A missing full_ticks likewise reads as 0, as split yields for an effect list with no timed
     * effect.
     */
    public static final Codec<DoseComponent> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UNIT_CODEC.listOf().fieldOf("units").forGetter(DoseComponent::units),
            Codec.INT.optionalFieldOf("full_ticks", 0).forGetter(DoseComponent::fullTicks)
    ).apply(instance, DoseComponent::new));

    /**
     * The network form sends the same two fields in order, potency as a variable-length int. It is
     * private and only builds the unit and component stream codecs.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, DoseEntry> ENTRY_STREAM_CODEC = StreamCodec.composite(
            MobEffectInstance.STREAM_CODEC, DoseEntry::effect,
            ByteBufCodecs.VAR_INT, DoseEntry::potency,
            DoseEntry::new);

    private static final StreamCodec<RegistryFriendlyByteBuf, Unit> UNIT_STREAM_CODEC =
            ENTRY_STREAM_CODEC.<List<DoseEntry>>apply(ByteBufCodecs.list())
                    .map(Unit::new, Unit::entries);

    public static final StreamCodec<RegistryFriendlyByteBuf, DoseComponent> STREAM_CODEC = StreamCodec.composite(
            UNIT_STREAM_CODEC.<List<Unit>>apply(ByteBufCodecs.list()), DoseComponent::units,
            ByteBufCodecs.VAR_INT, DoseComponent::fullTicks,
            DoseComponent::new);

    /**
     * List.copyOf makes the units list unmodifiable and rejects null units, so later changes to
     * the caller's list can't reach the component.
     */
    public DoseComponent {
        units = List.copyOf(units);
    }

    public DoseComponent(List<Unit> units) {
        this(units, 0);
    }

    /**
     * Splits an effect list into up to two units: a timed effect has its
     * duration divided between the units at its own amplifier; an instant
     * effect has its potency (amplifier + 1) divided between the units, each
     * part carried as a one-tick instance with that potency. Units that would
     * be empty are dropped. {@code fullTicks} is the longest timed duration.
     */
    public static DoseComponent split(List<MobEffectInstance> effects) {
        List<DoseEntry> first = new ArrayList<>();
        List<DoseEntry> second = new ArrayList<>();
        int fullTicks = 0;
        for (MobEffectInstance instance : effects) {
            // Instant effects are divided by potency, not time: a part of 2 becomes a one-tick
            // instance at amplifier 1, with 2 recorded as its potency.
            if (instance.getEffect().value().isInstantenous()) {
                int[] doses = LayerLogic.splitDose(instance.getAmplifier() + 1);
                if (doses[0] > 0) {
                    first.add(new DoseEntry(new MobEffectInstance(instance.getEffect(), 1,
                            Math.max(0, doses[0] - 1), false, true, true), doses[0]));
                }
                if (doses[1] > 0) {
                    second.add(new DoseEntry(new MobEffectInstance(instance.getEffect(), 1,
                            Math.max(0, doses[1] - 1), false, true, true), doses[1]));
                }
            } else {
                // Only timed effects count toward fullTicks, taken before dividing, so a list of
                // instant effects alone leaves it 0.
                fullTicks = Math.max(fullTicks, instance.getDuration());
                int[] halves = LayerLogic.splitDose(instance.getDuration());
                if (halves[0] > 0) {
                    // Both halves keep the source amplifier; only the duration shrinks, and
                    // potency stays 0.
                    first.add(new DoseEntry(new MobEffectInstance(instance.getEffect(), halves[0],
                            instance.getAmplifier(), false, true, true), 0));
                }
                if (halves[1] > 0) {
                    second.add(new DoseEntry(new MobEffectInstance(instance.getEffect(), halves[1],
                            instance.getAmplifier(), false, true, true), 0));
                }
            }
        }
        // Units keep their order. If the first list is empty but the second is not, the second
        // becomes the only unit, and an empty effect list yields no units.
        List<Unit> units = new ArrayList<>(2);
        if (!first.isEmpty()) {
            units.add(new Unit(List.copyOf(first)));
        }
        if (!second.isEmpty()) {
            units.add(new Unit(List.copyOf(second)));
        }
        return new DoseComponent(units, fullTicks);
    }
}
