// Stand-in for NeoForge's MobEffectEvent: an effect is added to, removed from or expires on a living entity.
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class MobEffectEvent extends LivingEvent {
    @Nullable
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, @Nullable MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    @Nullable
    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** Before an effect is removed; getEffectInstance is the entity's current instance, if any. */
    public static class Remove extends MobEffectEvent implements ICancellableEvent {
        public Remove(LivingEntity entity, Holder<MobEffect> effect) {
            super(entity, entity.getEffect(effect));
        }

        public Remove(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }
    }

    /** Before a new effect is put on or merged with the old one. */
    public static class Added extends MobEffectEvent {
        public Added(LivingEntity entity, MobEffectInstance newEffectInstance) {
            super(entity, newEffectInstance);
        }
    }

    /** An effect ran out; cancelling keeps it. */
    public static class Expired extends MobEffectEvent implements ICancellableEvent {
        public Expired(LivingEntity entity, MobEffectInstance effectInstance) {
            super(entity, effectInstance);
        }
    }
}
