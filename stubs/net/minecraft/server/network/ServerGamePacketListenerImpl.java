// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; what is sent is kept
// so a run can read it. The integrated client's own connection is the local one.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    public final boolean local;
    public final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(boolean local) { this.local = local; }

    /**
     * Only recorded; nothing goes out.
     */
    public void send(Packet packet) { sent.add(packet); }
}
