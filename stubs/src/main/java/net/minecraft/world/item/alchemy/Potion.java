// Stand-in for Minecraft's Potion: a named, registered set of effects.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    @Nullable
    private final String name;
    private final List<MobEffectInstance> effects;

    public Potion(MobEffectInstance... effects) {
        this(null, effects);
    }

    public Potion(@Nullable String name, MobEffectInstance... effects) {
        this.name = name;
        this.effects = List.of(effects);
    }

    public List<MobEffectInstance> getEffects() {
        return effects;
    }

    /** The translation key of a potion: the prefix and the potion's name, or "empty". */
    public static String getName(Optional<Holder<Potion>> potion, String prefix) {
        return prefix + potion.map(holder -> holder.value().name).orElse("empty");
    }
}
