// Stand-in for Forge's PacketDistributor: to the server, or to one player.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /**
     * Only these two of Forge's packet targets exist here.
     */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    public record PacketTarget(boolean toServer, ServerPlayer player) {}

    public PacketTarget noArg() { return new PacketTarget(this == SERVER, null); }

    public PacketTarget with(T player) { return new PacketTarget(false, (ServerPlayer) player); }
}
