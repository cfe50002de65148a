// Stand-in for Minecraft's Pig: a plain mob to splash, shoot and blast.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() {
        return 10.0F;
    }
}
