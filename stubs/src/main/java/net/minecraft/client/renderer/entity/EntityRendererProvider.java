// Stand-in for Minecraft's EntityRendererProvider: makes a renderer for an entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are built with; the stand-in draws nothing, so it carries nothing. */
    class Context {
    }
}
