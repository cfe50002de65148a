// Stand-in for Minecraft's LocalPlayer: the client's player, the twin of a server player with the same id.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    /** Tells the server the menu is closed, then closes it here. */
    @Override
    public void closeContainer() {
        minecraft.serverPlayer().handleContainerClose();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        doCloseContainer();
        minecraft.setScreen(null);
    }
}
