// Stand-in for Minecraft's DispenserBlock: the item-to-behaviour table that dispensers fire from (DISPENSER_REGISTRY).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.dispenser.ProjectileDispenseBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class DispenserBlock extends Block {
    public static final MapCodec<DispenserBlock> CODEC = simpleCodec(DispenserBlock::new);
    /**
     * Only arrows are entered, and an unlisted item gives null; Minecraft's map defaults to
     * dropping the item.
     */
    public static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new LinkedHashMap<>();

    static {
        registerProjectileBehavior(Items.ARROW);
    }

    public DispenserBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends DispenserBlock> codec() {
        return CODEC;
    }

    public static void registerProjectileBehavior(ItemLike item) {
        DISPENSER_REGISTRY.put(item.asItem(), new ProjectileDispenseBehavior(item.asItem()));
    }
}
