// Stand-in for Minecraft's PlayerList: the players on the server; logging one in posts
// PlayerLoggedInEvent.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Logs a player in at spawn; local marks the integrated client's own connection. */
    public ServerPlayer placeNewPlayer(String name, int permissionLevel, boolean local) {
        return placeNewPlayer(name, UUID.randomUUID(), permissionLevel, local);
    }

    /** Logs a player in under a known UUID, as when they come back. */
    public ServerPlayer placeNewPlayer(String name, UUID id, int permissionLevel, boolean local) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name, permissionLevel);
        p.setUUID(id);
        p.connection = new ServerGamePacketListenerImpl(local);
        p.moveTo(0.5, 0, 0.5);
        players.add(p);
        server.overworld().addFreshEntity(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Logs a player out: off the list and out of its level. */
    public void remove(ServerPlayer p) {
        players.remove(p);
        p.level().removeEntityFromLevel(p);
    }
}
