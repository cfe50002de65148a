// Stand-in for Minecraft's HealOrHarmMobEffect: instant health heals 4 << level, instant damage hurts 6 << level.
package net.minecraft.world.effect;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

class HealOrHarmMobEffect extends InstantenousMobEffect {
    private final boolean isHarm;

    HealOrHarmMobEffect(MobEffectCategory category, int color, boolean isHarm) {
        super(category, color);
        this.isHarm = isHarm;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        applyInstantenousEffect(null, null, entity, amplifier, 1.0);
        return true;
    }

    @Override
    public void applyInstantenousEffect(@Nullable Entity source, @Nullable Entity indirectSource, LivingEntity entity,
            int amplifier, double health) {
        // Minecraft swaps heal and harm for undead targets and credits a given source, but this
        // stub ignores both.
        if (isHarm) {
            entity.hurt(entity.damageSources().magic(), (int) (health * (6 << amplifier) + 0.5));
        } else {
            entity.heal((float) (int) (health * (4 << amplifier) + 0.5));
        }
    }
}
