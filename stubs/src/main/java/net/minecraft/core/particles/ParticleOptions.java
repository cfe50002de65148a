// Stand-in for Minecraft's ParticleOptions: one particle to show.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
