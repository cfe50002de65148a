package com.brilelin.lpo.tnt;

import com.brilelin.lpo.LpoConfig;
import com.brilelin.lpo.LpoMod;
import com.brilelin.lpo.registry.ModEntities;
import com.brilelin.lpo.weave.WovenData;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

/**
 * Lit potion TNT. It burns for the configured fuse and then sets off a harmless potion blast with
 * its payload instead of a block-breaking explosion.
 */
public class PrimedPotionTnt extends PrimedTnt {
    /**
     * When null, the blast only makes sound and particles.
     */
    private @Nullable WovenData payload;

    /**
     * This leaves the payload null until save data is read.
     */
    public PrimedPotionTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /** Built on its own entity type, so it hops up like lit vanilla TNT but keeps its own fuse. */
    public PrimedPotionTnt(Level level, double x, double y, double z, @Nullable WovenData payload) {
        this(ModEntities.POTION_TNT.get(), level);
        setPos(x, y, z);
        setDeltaMovement(0.0D, 0.2D, 0.0D);
        // Set after this(...) so the configured fuse replaces the default one.
        setFuse(LpoConfig.TNT_FUSE_TICKS.get());
        this.payload = payload;
    }

    @Override
    protected void explode() {
        // The blast is centred one sixteenth of the entity's height above its feet.
        TntBlast.explodeHarmless(level(), this, getX(), getY(0.0625), getZ(), payload);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // No tag is written without a payload; reading treats a missing tag as no payload.
        if (payload != null) {
            // getOrThrow makes an encoding failure throw while saving.
            tag.put("Payload", WovenData.CODEC.encodeStart(registryAccess().createSerializationContext(NbtOps.INSTANCE), payload)
                    .getOrThrow());
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A partial result is kept if the codec gives one. Otherwise the TNT loads without a
        // payload, after a warning, rather than failing to load.
        payload = tag.contains("Payload")
                ? WovenData.CODEC.parse(registryAccess().createSerializationContext(NbtOps.INSTANCE), tag.get("Payload"))
                        .resultOrPartial(message -> LpoMod.LOGGER.warn("Invalid primed potion TNT payload: {}", message))
                        .orElse(null)
                : null;
    }
}
