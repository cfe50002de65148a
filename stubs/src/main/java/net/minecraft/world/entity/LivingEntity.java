// Stand-in for Minecraft's LivingEntity: health, effects that tick down, hands, item use, damage, falls and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private float health;
    public int deathTime;
    protected boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean swinging;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public float getMaxHealth() {
        // Fixed in this stub, where Minecraft reads the max health attribute, whose default is 20.
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, getMaxHealth());
    }

    public void heal(float amount) {
        // No LivingHealEvent is posted here; in NeoForge a listener can change or cancel the heal.
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    // ---- effects -------------------------------------------------------------------

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    public boolean isAffectedByPotions() {
        return true;
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** NeoForge posts MobEffectEvent.Added before the effect is put on or merged. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (!canBeAffected(effect)) {
            return false;
        }
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect));
        if (old == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    /** NeoForge posts MobEffectEvent.Remove first; a cancelled removal keeps the effect. */
    public boolean removeEffect(Holder<MobEffect> effect) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect)).isCanceled()) {
            return false;
        }
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        if (level().isClientSide) {
            return false;
        }
        boolean removed = false;
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect)).isCanceled()) {
                activeEffects.remove(effect.getEffect());
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Counts each effect down; one that runs out fires MobEffectEvent.Expired and is dropped, unless a
     * listener put another instance of that effect on meanwhile.
     */
    protected void tickEffects() {
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(effect.getEffect()) != effect || effect.tick(this, () -> { })) {
                continue;
            }
            if (!NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, effect)).isCanceled()
                    && activeEffects.get(effect.getEffect()) == effect) {
                activeEffects.remove(effect.getEffect());
            }
        }
    }

    // ---- hands and item use --------------------------------------------------------

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public void swing(InteractionHand hand) {
        swinging = true;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // No LivingEntityUseItemEvent.Start is posted, so no listener can cancel the use or change
        // its duration as NeoForge allows.
        if (!stack.isEmpty() && !isUsingItem()) {
            useItem = stack;
            useItemRemaining = stack.getUseDuration(this);
            usedHand = hand;
        }
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    /** Lets go of the use key: items such as bows act now. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) {
            // Releases without posting LivingEntityUseItemEvent.Stop, which in NeoForge can cancel
            // the release.
            useItem.releaseUsing(level(), this, getUseItemRemainingTicks());
        }
        stopUsingItem();
    }

    private void updatingUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
        } else if (--useItemRemaining == 0 && !level().isClientSide) {
            completeUsingItem();
        }
    }

    /** Finishes the item, then NeoForge's Finish event sees a copy of the stack as it was. */
    protected void completeUsingItem() {
        InteractionHand hand = getUsedItemHand();
        if (useItem != getItemInHand(hand)) {
            releaseUsingItem();
            return;
        }
        ItemStack copy = useItem.copy();
        ItemStack result = useItem.finishUsingItem(level(), this);
        // The stack this event ends with is ignored; in NeoForge the listener's result is what
        // goes into the hand.
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, copy));
        if (result != useItem) {
            setItemInHand(hand, result);
        }
        stopUsingItem();
    }

    // ---- damage, falls and death ---------------------------------------------------

    /** Fire hurts nobody with fire resistance; NeoForge's damage events run inside the hit. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying()) {
            return false;
        }
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        // No invulnerability time follows a hit here, so each hit counts in full; for a short time
        // after a hit, Minecraft applies only the part of a new hit above the last one.
        actuallyHurt(source, amount);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        DamageContainer container = new DamageContainer(source, amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        if (container.getNewDamage() > 0.0F) {
            // The amount comes straight off health: no armor, resistance effect or absorption
            // lowers it, as Minecraft's actuallyHurt does.
            setHealth(getHealth() - container.getNewDamage());
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
    }

    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this)).isCanceled() || dead) {
            return;
        }
        dead = true;
        // No loot, experience or kill credit follows the death here.
        level().broadcastEntityEvent(this, (byte) 3);
    }

    /** NeoForge's LivingFallEvent may change or cancel the fall; jump boost raises the safe height. */
    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) {
            return false;
        }
        int damage = calculateFallDamage(event.getDistance(), event.getDamageMultiplier());
        if (damage > 0) {
            hurt(source, damage);
            return true;
        }
        return false;
    }

    protected int calculateFallDamage(float fallDistance, float multiplier) {
        MobEffectInstance jump = getEffect(MobEffects.JUMP);
        float safe = 3.0F + (jump == null ? 0.0F : jump.getAmplifier() + 1);
        return Mth.ceil((fallDistance - safe) * multiplier);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide) {
            tickEffects();
            if (getRemainingFireTicks() > 0 && getRemainingFireTicks() % 20 == 0) {
                hurt(damageSources().onFire(), 1.0F);
            }
        }
        updatingUsingItem();
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide) {
            remove(RemovalReason.KILLED);
        }
    }

    // ---- saving --------------------------------------------------------------------

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        tag.put("active_effects", MobEffectInstance.CODEC.listOf()
                .encodeStart(registryAccess().createSerializationContext(NbtOps.INSTANCE), new ArrayList<>(activeEffects.values()))
                .getOrThrow());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
        if (tag.contains("active_effects")) {
            MobEffectInstance.CODEC.listOf()
                    .parse(registryAccess().createSerializationContext(NbtOps.INSTANCE), tag.get("active_effects"))
                    .result().ifPresent(effects -> effects.forEach(effect -> activeEffects.put(effect.getEffect(), effect)));
        }
    }
}
