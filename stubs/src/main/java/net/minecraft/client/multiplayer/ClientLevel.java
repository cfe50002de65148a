// Stand-in for Minecraft's ClientLevel: the client's copy of the world, holding the local player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final MinecraftServer server;

    /** The integrated server supplies the recipes and brewing it sent to the client. */
    public ClientLevel(MinecraftServer server) {
        super(true);
        this.server = server;
    }

    @Override
    public RecipeManager getRecipeManager() {
        // Minecraft's ClientLevel gets these from its network connection, not a server.
        return server.getRecipeManager();
    }

    @Override
    public PotionBrewing potionBrewing() {
        return server.potionBrewing();
    }
}
