// Stand-in for Minecraft's PlayerList: the server's players, their joining and their respawn.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
    }

    /**
     * Replaces a dead player by a new one with the same id at the same place, then posts NeoForge's
     * PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepInventory) {
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getName().getString());
        respawned.setId(player.getId());
        // Minecraft places the new player at its respawn point or the world spawn; this stub keeps
        // the old one's position.
        respawned.setPos(player.position());
        if (keepInventory) {
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                respawned.getInventory().setItem(i, player.getInventory().getItem(i));
            }
        }
        player.remove(Entity.RemovalReason.CHANGED_DIMENSION);
        players.set(players.indexOf(player), respawned);
        server.overworld().addFreshEntity(respawned);
        Minecraft.getInstance().handleRespawn(player, respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }
}
