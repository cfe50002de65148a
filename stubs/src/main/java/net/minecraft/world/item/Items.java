// Stand-in for Minecraft's Items: the vanilla items the mod and its jobs use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item TNT = register("tnt", new BlockItem(Blocks.TNT, new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    /**
     * Minecraft's bow has 384 durability; here it only stacks to one.
     */
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().stacksTo(1)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(new Item.Properties().stacksTo(1)));
    /**
     * Minecraft registers flint and steel as a FlintAndSteelItem with 64 durability that lights
     * fires; here it is a plain Item.
     */
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().stacksTo(1)));
    public static final Item POTION = register("potion", new PotionItem(potionProperties()));
    public static final Item SPLASH_POTION = register("splash_potion", new SplashPotionItem(potionProperties()));
    public static final Item LINGERING_POTION = register("lingering_potion", new LingeringPotionItem(potionProperties()));

    private Items() {
    }

    private static Item.Properties potionProperties() {
        return new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
