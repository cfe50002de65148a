// Stand-in for Minecraft's MultiPlayerGameMode: the client's clicks, attacks and mining, carried out on the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The click runs on the server's open menu, whose changes then reach the client's. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer serverPlayer = minecraft.serverPlayer();
        // Minecraft applies the click to the client menu and sends a packet; here only the server
        // menu changes directly.
        if (serverPlayer.containerMenu.containerId == containerId) {
            serverPlayer.containerMenu.clicked(slotId, button, clickType, serverPlayer);
            serverPlayer.containerMenu.broadcastChanges();
        }
    }

    public void attack(Player player, Entity target) {
        Entity serverTarget = minecraft.serverPlayer().level().getEntity(target.getId());
        if (serverTarget != null) {
            minecraft.serverPlayer().attack(serverTarget);
        }
    }

    /** NeoForge's LeftClickBlock comes first on the client; cancelling it stops the mining. */
    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player));
        if (event.isCanceled()) {
            return false;
        }
        isDestroying = true;
        return true;
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        return isDestroying || startDestroyBlock(pos, face);
    }

    public void stopDestroyBlock() {
        isDestroying = false;
    }

    public boolean isDestroying() {
        return isDestroying;
    }
}
