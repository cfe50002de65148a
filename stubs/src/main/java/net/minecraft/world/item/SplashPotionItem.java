// Stand-in for Minecraft's SplashPotionItem: a throwable potion that splashes.
package net.minecraft.world.item;

public class SplashPotionItem extends ThrowablePotionItem {
    public SplashPotionItem(Properties properties) {
        super(properties);
    }
}
