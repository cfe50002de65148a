// Stand-in for NeoForge's RenderLivingEvent: a living entity is about to be drawn; cancelling Pre skips it.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderLivingEvent<T extends LivingEntity> extends Event {
    private final T entity;

    protected RenderLivingEvent(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }

    public static class Pre<T extends LivingEntity> extends RenderLivingEvent<T> implements ICancellableEvent {
        public Pre(T entity) {
            super(entity);
        }
    }
}
