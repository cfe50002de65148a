// Stand-in for Minecraft's ProjectileDispenseBehavior: fires the item's projectile out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileItem;
import net.minecraft.world.phys.Vec3;

public class ProjectileDispenseBehavior implements DispenseItemBehavior {
    private final ProjectileItem projectileItem;

    public ProjectileDispenseBehavior(Item item) {
        if (!(item instanceof ProjectileItem projectile)) {
            throw new IllegalArgumentException(item + " not instance of " + ProjectileItem.class.getSimpleName());
        }
        this.projectileItem = projectile;
    }

    @Override
    public ItemStack dispense(BlockSource source, ItemStack stack) {
        Direction facing = source.facing();
        Vec3 at = source.center().add(facing.getStepX() * 0.7, facing.getStepY() * 0.7, facing.getStepZ() * 0.7);
        Projectile projectile = projectileItem.asProjectile(source.level(), at, stack, facing);
        // Power 1.1 and spread 6.0 are fixed here; Minecraft takes them, and the spawn position,
        // from the item's dispense config.
        projectileItem.shoot(projectile, facing.getStepX(), facing.getStepY() + 0.1F, facing.getStepZ(), 1.1F, 6.0F);
        source.level().addFreshEntity(projectile);
        stack.shrink(1);
        return stack;
    }
}
