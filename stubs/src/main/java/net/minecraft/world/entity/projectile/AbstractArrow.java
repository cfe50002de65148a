// Stand-in for Minecraft's AbstractArrow: flies, hurts the first entity it hits, or sticks in a block and counts its time there.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    protected int inGroundTime;
    private int life;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        setPos(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
        if (owner instanceof net.minecraft.world.entity.player.Player) {
            pickup = Pickup.ALLOWED;
        }
    }

    protected abstract ItemStack getDefaultPickupItem();

    public ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    protected void setPickupItemStack(ItemStack stack) {
        this.pickupItemStack = stack.isEmpty() ? getDefaultPickupItem() : stack;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            inGroundTime++;
            if (!level().isClientSide && ++life >= 1200) {
                discard();
            }
            return;
        }
        inGroundTime = 0;
        hitIfNotCancelled(findHitOnMove(getDeltaMovement()));
        if (isRemoved() || inGround) {
            return;
        }
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().scale(0.99));
        applyGravity();
    }

    /** Damage grows with speed; only a hit that hurts runs the post-hurt effects and ends the arrow. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
        Entity owner = getOwner();
        // No random critical bonus, fire or piercing here, unlike Minecraft's arrow.
        if (target.hurt(damageSources().arrow(this, owner != null ? owner : this), damage)) {
            if (target instanceof LivingEntity living) {
                doPostHurtEffects(living);
            }
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation().subtract(getDeltaMovement().normalize().scale(0.05)));
        setDeltaMovement(0, 0, 0);
        inGround = true;
    }

    protected void doPostHurtEffects(LivingEntity target) {
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putBoolean("inGround", inGround);
        tag.putShort("life", (short) life);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.put("item", pickupItemStack.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        inGround = tag.getBoolean("inGround");
        life = tag.getShort("life");
        pickup = Pickup.values()[tag.getByte("pickup")];
        baseDamage = tag.getDouble("damage");
        setPickupItemStack(ItemStack.parseOptional(registryAccess(), tag.getCompound("item")));
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
