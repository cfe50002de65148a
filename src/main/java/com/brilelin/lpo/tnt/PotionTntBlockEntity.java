/*
 * Stores the WOVEN payload of a placed potion TNT block and round-trips it through NBT under the
 * "Payload" key. The block item sets it once on placement through setPayload. Saving writes the
 * key only when a payload exists, and loading turns a missing or unreadable key into null.
 */
package com.brilelin.lpo.tnt;

import com.brilelin.lpo.LpoMod;
import com.brilelin.lpo.registry.ModBlockEntities;
import com.brilelin.lpo.weave.WovenData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores the payload for a placed potion TNT block so it survives saving and loading.
 */
public class PotionTntBlockEntity extends BlockEntity {
    /**
     * null means no payload, and in that case nothing is written on save.
     */
    private @Nullable WovenData payload;

    public PotionTntBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.POTION_TNT.get(), pos, state);
    }

    public @Nullable WovenData getPayload() {
        return payload;
    }

    public void setPayload(@Nullable WovenData payload) {
        this.payload = payload;
        // setChanged marks the block entity dirty, so the new payload is included in the next
        // save.
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (payload != null) {
            // Registry-aware NBT ops let effect holders encode through the registries. getOrThrow
            // throws if encoding fails.
            tag.put("Payload", WovenData.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), payload)
                    .getOrThrow());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key gives null. A parse error logs a warning with the block position and keeps
        // any partial result, or gives null when there is none.
        payload = tag.contains("Payload")
                ? WovenData.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get("Payload"))
                        .resultOrPartial(message -> LpoMod.LOGGER.warn("Invalid potion TNT payload at {}: {}",
                                worldPosition, message))
                        .orElse(null)
                : null;
    }
}
