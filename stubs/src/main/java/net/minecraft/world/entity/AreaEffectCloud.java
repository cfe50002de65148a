// Stand-in for Minecraft's AreaEffectCloud: a lingering cloud whose radius, wait and lifetime are kept and saved.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/** The vanilla cloud only lives out its time here; clouds that dose entities override {@link #tick}. */
public class AreaEffectCloud extends Entity {
    private float radius = 3.0F;
    private int duration = 600;
    private int waitTime = 20;
    private int durationOnUse;
    private float radiusOnUse;
    private float radiusPerTick;
    private boolean waiting;
    private ParticleOptions particle = ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, -1);
    private PotionContents potionContents = PotionContents.EMPTY;
    @Nullable

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    /**
     * Nothing is defined here, while Minecraft syncs radius, waiting and particle to clients.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public EntityDimensions getDimensions() {
        return EntityDimensions.scalable(radius * 2.0F, 0.5F);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = Math.max(0.0F, Math.min(32.0F, radius));
        refreshDimensions();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public int getDurationOnUse() {
        return durationOnUse;
    }

    public float getRadiusOnUse() {
        return radiusOnUse;
    }

    public void setRadiusOnUse(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    public float getRadiusPerTick() {
        return radiusPerTick;
    }

    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public boolean isWaiting() {
        return waiting;
    }

    protected void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public ParticleOptions getParticle() {
        return particle;
    }

    public void setParticle(ParticleOptions particle) {
        this.particle = particle;
    }

    /**
     * Stores the contents only, whereas Minecraft also recolours the cloud's particle to match
     * them.
     */
    public void setPotionContents(PotionContents contents) {
        this.potionContents = contents;
    }

    /** The owner only earns kill credit, which the stand-in does not keep. */
    public void setOwner(@Nullable LivingEntity owner) {
    }

    @Override
    public void tick() {
        super.tick();
        // Client ticks do nothing here, while Minecraft's cloud spawns its particles on the
        // client.
        if (level().isClientSide) {
            return;
        }
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        waiting = tickCount < waitTime;
        if (!waiting && radiusPerTick != 0.0F) {
            if (radius + radiusPerTick < 0.5F) {
                discard();
                return;
            }
            setRadius(radius + radiusPerTick);
        }
    }

    /**
     * Owner, particle and reapplication delay are neither read here nor written below, unlike
     * Minecraft's cloud.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        tickCount = tag.getInt("Age");
        duration = tag.getInt("Duration");
        waitTime = tag.getInt("WaitTime");
        durationOnUse = tag.getInt("DurationOnUse");
        radiusOnUse = tag.getFloat("RadiusOnUse");
        radiusPerTick = tag.getFloat("RadiusPerTick");
        setRadius(tag.getFloat("Radius"));
        if (tag.contains("potion_contents")) {
            PotionContents.CODEC.parse(registryAccess().createSerializationContext(NbtOps.INSTANCE), tag.get("potion_contents"))
                    .result().ifPresent(this::setPotionContents);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Age", tickCount);
        tag.putInt("Duration", duration);
        tag.putInt("WaitTime", waitTime);
        tag.putInt("DurationOnUse", durationOnUse);
        tag.putFloat("RadiusOnUse", radiusOnUse);
        tag.putFloat("RadiusPerTick", radiusPerTick);
        tag.putFloat("Radius", radius);
        if (!potionContents.equals(PotionContents.EMPTY)) {
            tag.put("potion_contents", PotionContents.CODEC.encodeStart(
                    registryAccess().createSerializationContext(NbtOps.INSTANCE), potionContents).getOrThrow());
        }
    }
}
