// Stand-in for Minecraft's Options: the key bindings and GUI switches the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public final KeyMapping keyShift = new KeyMapping("key.sneak");
    public boolean hideGui;
}
