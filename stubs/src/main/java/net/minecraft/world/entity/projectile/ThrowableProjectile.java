// Stand-in for Minecraft's ThrowableProjectile: flies under drag and gravity and hits what lies on its path.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        hitIfNotCancelled(findHitOnMove(getDeltaMovement()));
        if (isRemoved()) {
            return;
        }
        setPos(position().add(getDeltaMovement()));
        // Drag is always 0.99 here. Minecraft's throwable slows by 0.8 per tick in water.
        setDeltaMovement(getDeltaMovement().scale(0.99));
        applyGravity();
    }
}
