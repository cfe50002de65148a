// Stand-in for Minecraft's ColorParticleOption: a tinted particle.
package net.minecraft.core.particles;

import net.minecraft.util.FastColor;

public record ColorParticleOption(ParticleType<ColorParticleOption> type, int color) implements ParticleOptions {
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) {
        return new ColorParticleOption(type, color);
    }

    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, float red, float green, float blue) {
        return create(type, FastColor.ARGB32.color(255, (int) (red * 255), (int) (green * 255), (int) (blue * 255)));
    }

    @Override
    public ParticleType<ColorParticleOption> getType() {
        return type;
    }
}
