// Stand-in for Forge's CustomPayloadEvent and its Context: who sent a message, and the main-thread queue.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent a message to the server; null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** The stand-in handles every message on the main thread already, so the work runs now. */
        public void enqueueWork(Runnable r) { r.run(); }
    }
}
