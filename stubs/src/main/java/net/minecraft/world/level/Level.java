// Stand-in for Minecraft's Level: blocks, block entities and entities of one world, with sounds, particles and explosions recorded (explosions set off TNT).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    /** What the stand-in would have shown or played: tests and the launcher read these. */
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<LevelEventRecord> levelEvents = new ArrayList<>();
    public final List<ResourceLocation> sounds = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();
    public final List<EntityEventRecord> entityEvents = new ArrayList<>();

    public record LevelEventRecord(int type, BlockPos pos, int data) {
    }

    public record EntityEventRecord(Entity entity, byte event) {
    }

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    public abstract RecipeManager getRecipeManager();

    public abstract PotionBrewing potionBrewing();

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    // ---- blocks --------------------------------------------------------------------

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Replaces the block: the old one's removal hook runs, then a block entity is made for the new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity entity = entityBlock.newBlockEntity(pos, state);
                if (entity != null) {
                    setBlockEntity(entity);
                }
            }
            state.onPlace(this, pos, old, false);
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // isMoving is ignored and the block always becomes air, whereas Minecraft puts the block's
        // fluid, such as water, in its place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Breaks the block, dropping what its loot table gives when asked. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // Unlike Minecraft, no block-break level event is recorded for the sound and particles.
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock && getServer() != null) {
            for (ItemStack drop : getServer().blockLoot(state.getBlock())) {
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
            }
        }
        return removeBlock(pos, false);
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** The first solid block on the segment, found by stepping along it. */
    public HitResult clip(Vec3 from, Vec3 to) {
        Vec3 step = to.subtract(from);
        // Twenty samples per block of length, at least one: a 2.5-block segment gets 50 points
        // 0.05 apart, the start is never tested, and any non-air block counts as a full cube,
        // unlike Minecraft's exact traversal against block shapes.
        int samples = Math.max(1, (int) Math.ceil(step.length() * 20));
        for (int i = 1; i <= samples; i++) {
            Vec3 point = from.add(step.scale((double) i / samples));
            BlockPos pos = BlockPos.containing(point);
            if (!getBlockState(pos).isAir()) {
                return new BlockHitResult(point, faceAgainst(step), pos, false);
            }
        }
        return BlockHitResult.miss(to, faceAgainst(step), BlockPos.containing(to));
    }

    private static Direction faceAgainst(Vec3 motion) {
        double ax = Math.abs(motion.x());
        double ay = Math.abs(motion.y());
        double az = Math.abs(motion.z());
        if (ay >= ax && ay >= az) {
            return motion.y() > 0 ? Direction.DOWN : Direction.UP;
        }
        if (ax >= az) {
            return motion.x() > 0 ? Direction.WEST : Direction.EAST;
        }
        return motion.z() > 0 ? Direction.NORTH : Direction.SOUTH;
    }

    // ---- entities ------------------------------------------------------------------

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    /** Called when an entity is removed; it leaves the world. */
    public void onEntityRemoved(Entity entity) {
        entities.remove(entity.getId(), entity);
    }

    @Nullable
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box, type::isInstance)) {
            if (filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    /** Ticks every entity, counting its age first as the game does. */
    public void tickEntities() {
        gameTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved()) {
                entity.tickCount++;
                entity.tick();
            }
        }
    }

    // ---- effects of the world ------------------------------------------------------

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(source, new Vec3(x, y, z), radius, interaction);
        explosions.add(explosion);
        // Of what an explosion does, only TNT in its radius is simulated: it is set off in turn.
        for (BlockPos pos : new ArrayList<>(blocks.keySet())) {
            BlockState state = getBlockState(pos);
            // Distance is from block centres: radius 4 at the origin reaches TNT at (3, 0, 0),
            // whose centre is about 3.57 away, but not TNT at (4, 0, 0), about 4.56 away.
            if (state.getBlock() instanceof TntBlock && pos.getCenter().distanceTo(explosion.center()) <= radius) {
                state.getBlock().onBlockExploded(state, this, pos, explosion);
            }
        }
        return explosion;
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(new LevelEventRecord(type, pos, data));
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.getLocation());
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        sounds.add(sound.getLocation());
    }

    public void playSound(@Nullable Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source,
            float volume, float pitch) {
        playSound(player, x, y, z, sound.value(), source, volume, pitch);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(particle);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new EntityEventRecord(entity, event));
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, TRIGGER
    }
}
