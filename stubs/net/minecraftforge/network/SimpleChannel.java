// Stand-in for Forge's SimpleChannel over the integrated connection: each message is encoded with its
// registered id, decoded afresh and handed to the other side. To the server, the sender is the
// client's player; to a player, it is kept on that player's connection and handled by the client when
// the connection is the local one. An unregistered message class fails loudly.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, CustomPayloadEvent.Context> consumer) {}

    private final ResourceLocation name;
    private final int version;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    SimpleChannel(ResourceLocation name, int version) { this.name = name; this.version = version; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) { return new MessageBuilder<>(type, id); }

    @SuppressWarnings("unchecked")
    public <M> void send(M msg, PacketDistributor.PacketTarget target) {
        Message<M> m = (Message<M>) byClass.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Message " + msg.getClass().getName() + " is not registered on channel " + name);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.writeVarInt(m.id());
        m.encoder().accept(msg, out);

        Message<Object> in = (Message<Object>) byId.get(out.readVarInt());
        Object copy = in.decoder().apply(out);
        if (target.toServer()) {
            ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayerByName(
                    Minecraft.getInstance().player.getScoreboardName());
            // The handler runs at once on the sending thread, while Forge's consumerMainThread
            // queues it on the server's main thread.
            in.consumer().accept(copy, new CustomPayloadEvent.Context(sender));
        } else {
            target.player().connection.sent.add(copy);
            if (target.player().connection.local) Minecraft.getInstance().execute(() -> in.consumer().accept(copy, new CustomPayloadEvent.Context(null)));
        }
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        MessageBuilder(Class<M> type, int id) { this.type = type; this.id = id; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> e) { encoder = e; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> d) { decoder = d; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> c) { consumer = c; return this; }

        public void add() {
            Message<M> m = new Message<>(id, encoder, decoder, consumer);
            if (byId.putIfAbsent(id, m) != null) throw new IllegalStateException("Duplicate message id " + id + " on channel " + name);
            byClass.put(type, m);
        }
    }
}
