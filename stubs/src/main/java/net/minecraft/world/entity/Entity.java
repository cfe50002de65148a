// Stand-in for Minecraft's Entity: position, box, motion, id, synced data, fire and falling, saving and loading.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

public abstract class Entity implements IAttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float fallDistance;
    private boolean onGround;
    private boolean noGravity;
    private int remainingFireTicks;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /**
     * Always the type's translated name in this stub; Minecraft returns a custom name first when
     * one is set.
     */
    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    // ---- position, box and motion --------------------------------------------------

    public double getX() {
        return position.x();
    }

    public double getY() {
        return position.y();
    }

    public double getY(double heightScale) {
        return position.y() + getBbHeight() * heightScale;
    }

    public double getZ() {
        return position.z();
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x(), pos.y(), pos.z());
    }

    public EntityDimensions getDimensions() {
        return type.getDimensions();
    }

    protected AABB makeBoundingBox() {
        EntityDimensions size = getDimensions();
        double half = size.width() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + size.height(), getZ() + half);
    }

    public void refreshDimensions() {
        this.bb = makeBoundingBox();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return getDimensions().width();
    }

    public float getBbHeight() {
        return getDimensions().height();
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public double getEyeY() {
        return getY() + getEyeHeight();
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x(), point.y(), point.z());
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public double getRandomX(double scale) {
        return getX() + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public double getRandomY() {
        return getY() + getBbHeight() * random.nextDouble();
    }

    public double getRandomZ(double scale) {
        return getZ() + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return noGravity ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        if (getGravity() != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -getGravity(), 0.0));
        }
    }

    /** Moves by the step; a downward step stops on top of the first solid block it passes. */
    public void move(MoverType type, Vec3 step) {
        Vec3 target = position.add(step);
        boolean landed = false;
        // Only a downward step meets blocks here, tested in one block column at the target's x and
        // z; Minecraft's move collides with block shapes on every axis, while sideways or upward
        // steps here pass through anything.
        for (int row = Mth.floor(getY()) - 1; step.y() < 0 && row + 1 > target.y(); row--) {
            if (!level.getBlockState(BlockPos.containing(target.x(), row, target.z())).isAir()) {
                target = new Vec3(target.x(), row + 1, target.z());
                landed = true;
                break;
            }
        }
        if (step.y() < 0) {
            fallDistance += (float) (getY() - target.y());
        }
        setPos(target);
        onGround = landed;
        if (landed) {
            setDeltaMovement(deltaMovement.x(), 0.0, deltaMovement.z());
            if (fallDistance > 0) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
                resetFallDistance();
            }
        }
    }

    // ---- life cycle ----------------------------------------------------------------

    public void tick() {
        baseTick();
    }

    /** The level counts tickCount up before each tick, so the age is already current here. */
    public void baseTick() {
        // Only the fire countdown happens here; Minecraft's baseTick also burns the entity every
        // 20 ticks and counts a fire immune one down four at a time.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.onEntityRemoved(this);
        }
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public boolean isPickable() {
        return false;
    }

    public void handleEntityEvent(byte id) {
    }

    // ---- saving --------------------------------------------------------------------

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position is saved as separate X, Y and Z doubles, and no motion, rotation or UUID is
        // written; Minecraft keeps position in a "Pos" list beside "Motion" and "Rotation".
        tag.putDouble("X", getX());
        tag.putDouble("Y", getY());
        tag.putDouble("Z", getZ());
        tag.putFloat("FallDistance", fallDistance);
        tag.putInt("Fire", remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("NoGravity", noGravity);
        addAdditionalSaveData(tag);
        return tag;
    }

    public boolean save(CompoundTag tag) {
        // Any removal reason stops the save here, while Minecraft still saves an entity whose
        // reason is UNLOADED_TO_CHUNK.
        if (isRemoved()) {
            return false;
        }
        tag.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        // A tag written by Minecraft has no X, Y or Z keys, so it loads here at the origin.
        setPos(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getInt("Fire");
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + position + "]";
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, CHANGED_DIMENSION
    }
}
