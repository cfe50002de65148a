// Stand-in for Minecraft's Projectile: an owned, shot entity that finds what it hits along its path.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    @Nullable
    private Entity owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.owner = owner;
    }

    @Nullable
    public Entity getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        if (!leftOwner && (owner == null || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox()))) {
            leftOwner = true;
        }
        super.tick();
    }

    /** Sets the motion along the direction at the given speed; the stand-in adds no random spread. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 motion = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) (Mth.atan2(motion.x(), motion.z()) * 180.0 / Math.PI));
        setXRot((float) (Mth.atan2(motion.y(), Math.sqrt(motion.x() * motion.x() + motion.z() * motion.z())) * 180.0 / Math.PI));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float x = -Mth.sin(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        float y = -Mth.sin((xRot + roll) * Mth.DEG_TO_RAD);
        float z = Mth.cos(yRot * Mth.DEG_TO_RAD) * Mth.cos(xRot * Mth.DEG_TO_RAD);
        // The shooter's own movement is not added here. Minecraft's Projectile adds it to the
        // launch motion.
        shoot(x, y, z, velocity, inaccuracy);
    }

    protected boolean canHitEntity(Entity target) {
        return target != this && target.isPickable() && target.isAlive() && (target != owner || leftOwner);
    }

    /** The first block or entity box on the segment from here along the motion. */
    protected HitResult findHitOnMove(Vec3 motion) {
        Vec3 from = position();
        Vec3 to = from.add(motion);
        HitResult hit = level().clip(from, to);
        if (hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        AABB sweep = getBoundingBox().expandTowards(motion).inflate(1.0);
        double best = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, sweep, this::canHitEntity)) {
            var point = entity.getBoundingBox().inflate(0.3).clip(from, to);
            if (point.isPresent() && from.distanceToSqr(point.get()) < best) {
                best = from.distanceToSqr(point.get());
                hit = new EntityHitResult(entity, point.get());
            }
        }
        return hit;
    }

    /** NeoForge posts ProjectileImpactEvent before the hit is handled; cancelling it skips the hit. */
    protected void hitIfNotCancelled(HitResult hit) {
        if (hit.getType() != HitResult.Type.MISS && !NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this)).isCanceled()) {
            onHit(hit);
        }
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    /**
     * Empty here. Minecraft's Projectile lets the struck block react through its onProjectileHit.
     */
    protected void onHitBlock(BlockHitResult result) {
    }
}
