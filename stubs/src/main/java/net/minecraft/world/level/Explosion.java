// Stand-in for Minecraft's Explosion: where an explosion went off, how big and how it treats blocks; the stand-in records it.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record Explosion(@Nullable Entity source, Vec3 center, float radius, Level.ExplosionInteraction interaction) {
}
