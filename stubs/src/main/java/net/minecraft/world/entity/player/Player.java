// Stand-in for Minecraft's Player: inventory-backed hands, abilities, menus, attacks, drops and ammunition.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected final Abilities abilities = new Abilities();
    private final String name;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** A block that requires the correct tool drops only for a pickaxe and a block in the mineable/pickaxe tag. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        // Only pickaxes on pickaxe-tagged blocks count here, with no check of tool tier. Minecraft
        // asks the selected item whether it is a correct tool for the block.
        return !state.requiresCorrectToolForDrops()
                || inventory.getSelected().getItem() instanceof PickaxeItem && state.is(BlockTags.MINEABLE_WITH_PICKAXE);
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public EntityDimensions getDimensions() {
        return EntityType.PLAYER.getDimensions();
    }

    @Override
    public float getEyeHeight() {
        // Fixed here. Minecraft takes the eye height from the current pose, so crouching lowers
        // it.
        return 1.62F;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    /** Throws the stack from eye height; the new item entity is returned. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // The item starts with no throw velocity and no pickup delay, and includeThrowerName is
        // ignored. Minecraft's Player gives it a random toss, a pickup delay, and records the
        // thrower when that flag is set.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        stack.setCount(0);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Arrows in a hand first, then the first in the inventory; creative players always have one. */
    public ItemStack getProjectile(ItemStack weapon) {
        // Only bows find ammunition here. Minecraft also supplies crossbows and other projectile
        // weapons, each from its own ammunition test.
        if (!(weapon.getItem() instanceof BowItem)) {
            return ItemStack.EMPTY;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (getItemInHand(hand).is(ItemTags.ARROWS)) {
                return getItemInHand(hand);
            }
        }
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(ItemTags.ARROWS)) {
                return inventory.getItem(i);
            }
        }
        return hasInfiniteMaterials() ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    /** A melee hit: one point by hand, three more per level of strength. */
    public void attack(Entity target) {
        MobEffectInstance strength = getEffect(MobEffects.DAMAGE_BOOST);
        // Ignores the attack damage attribute, the held weapon, critical hits, knockback, sweeping
        // and the attack cooldown, all of which Minecraft's Player applies.
        float damage = 1.0F + (strength == null ? 0 : 3 * (strength.getAmplifier() + 1));
        target.hurt(damageSources().playerAttack(this), damage);
        swing(InteractionHand.MAIN_HAND);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        doCloseContainer();
    }

    protected void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    protected void tickDeath() {
        // Only counts here, so the body is never removed. Minecraft's LivingEntity removes it once
        // deathTime reaches 20.
        deathTime++;
    }
}
