// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod and host play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent GENERIC_DRINK = register("entity.generic.drink");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(register("entity.generic.explode"));
    public static final SoundEvent TNT_PRIMED = register("entity.tnt.primed");
    public static final SoundEvent SPLASH_POTION_THROW = register("entity.splash_potion.throw");

    private SoundEvents() {
    }

    /**
     * Unlike Minecraft, nothing is added to the sound registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
