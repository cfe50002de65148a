// Stand-in for Minecraft's PotionContents: a potion plus custom colour and effects, as carried by a stack.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());
    private static final int BASE_POTION_COLOR = 0xFF385DC6;

    /**
     * Minecraft also reads a bare potion id as contents; this codec accepts only the object form.
     */
    public static final Codec<PotionContents> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BuiltInRegistries.POTION.holderByNameCodec().optionalFieldOf("potion").forGetter(PotionContents::potion),
            Codec.INT.optionalFieldOf("custom_color").forGetter(PotionContents::customColor),
            MobEffectInstance.CODEC.listOf().optionalFieldOf("custom_effects", List.of()).forGetter(PotionContents::customEffects)
    ).apply(instance, PotionContents::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, PotionContents> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(ByteBufCodecs.holderRegistry(Registries.POTION)), PotionContents::potion,
            ByteBufCodecs.optional(ByteBufCodecs.INT), PotionContents::customColor,
            MobEffectInstance.STREAM_CODEC.apply(ByteBufCodecs.list()), PotionContents::customEffects,
            PotionContents::new);

    public PotionContents {
        customEffects = List.copyOf(customEffects);
    }

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().is(other);
    }

    /** The potion's own effects, then the custom ones. */
    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(holder -> all.addAll(holder.value().getEffects()));
        all.addAll(customEffects);
        return all;
    }

    public void forEachEffect(Consumer<MobEffectInstance> action) {
        getAllEffects().forEach(effect -> action.accept(new MobEffectInstance(effect)));
    }

    public boolean hasEffects() {
        return getAllEffects().iterator().hasNext();
    }

    /**
     * Minecraft blends the effects' colours when no custom colour is set; this stub returns the
     * base colour instead.
     */
    public int getColor() {
        return customColor.orElse(BASE_POTION_COLOR);
    }

    /** One line per effect, or the gray "no effects" line. */
    public void addPotionTooltip(Consumer<Component> tooltip, float durationFactor, float ticksPerSecond) {
        boolean any = false;
        for (MobEffectInstance effect : getAllEffects()) {
            any = true;
            MutableComponent line = Component.translatable(effect.getDescriptionId());
            if (effect.getAmplifier() > 0) {
                line = Component.translatable("potion.withAmplifier", line,
                        Component.translatable("potion.potency." + effect.getAmplifier()));
            }
            if (!effect.getEffect().value().isInstantenous()) {
                int ticks = (int) (effect.getDuration() * durationFactor);
                int seconds = (int) (ticks / ticksPerSecond);
                // Minecraft pads minutes to two digits, adds hours and labels infinite durations;
                // here 3600 ticks at 20 per second give 180 seconds, shown as 3:00.
                line = Component.translatable("potion.withDuration", line,
                        String.format("%d:%02d", seconds / 60, seconds % 60));
            }
            tooltip.accept(line.withStyle(effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL
                    ? ChatFormatting.RED : ChatFormatting.BLUE));
        }
        if (!any) {
            tooltip.accept(Component.translatable("effect.none").withStyle(ChatFormatting.GRAY));
        }
    }
}
