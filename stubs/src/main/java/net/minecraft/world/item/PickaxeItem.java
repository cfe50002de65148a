// Stand-in for Minecraft's PickaxeItem: a tool that is correct for the blocks in the mineable/pickaxe tag.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    public PickaxeItem(Properties properties) {
        super(properties);
    }
}
