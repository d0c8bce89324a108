// Stand-in for Minecraft's LocalPlayer: the client's player, showing its server player's position,
// rotation, motion, abilities and tickCount as of the last client tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getScoreboardName());
        this.server = server;
        setUUID(server.getUUID());
        sync();
    }

    /**
     * Copies the server player's fields directly; Minecraft's client player moves itself and is
     * corrected by network packets.
     */
    public void sync() {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        yBodyRot = server.yBodyRot;
        yHeadRot = server.yHeadRot;
        setDeltaMovement(server.getDeltaMovement());
        tickCount = server.tickCount;
        getAbilities().flying = server.getAbilities().flying;
        getAbilities().mayfly = server.getAbilities().mayfly;
        getAbilities().instabuild = server.getAbilities().instabuild;
        getAbilities().setFlyingSpeed(server.getAbilities().getFlyingSpeed());
    }

    @Override public boolean isCreative() { return server.isCreative(); }
    @Override public boolean isSpectator() { return server.isSpectator(); }
}
