/*
 * Holds the mod's one SimpleChannel and registers the four packet types on it. It also offers two
 * helpers that build a server-side view of a player's PowerData and send it to that player alone.
 * sync sends the full SyncPacket, which the item and packet handlers call after changing state.
 * syncEnergy sends the smaller EnergyPacket with energy, burnout and crushing. register must run
 * before anything is sent on CHANNEL.
 */
package com.brirorex.psychicpowers.net;

import com.brirorex.psychicpowers.PsychicPowers;
import com.brirorex.psychicpowers.ability.Abilities;
import com.brirorex.psychicpowers.data.PowerData;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/** Networking channel + sync helper. */
public final class Net {
    private static final String VERSION = "1";

    private Net() {}

    public static final SimpleChannel CHANNEL = ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath(PsychicPowers.MODID, "main"))
            .networkProtocolVersion(1)
            .simpleChannel();

    public static void register() {
        // Discriminators are handed out 0 to 3 in call order, so both sides must register these in
        // the same order.
        int id = 0;
        CHANNEL.messageBuilder(AbilityPacket.class, id++)
                .encoder(AbilityPacket::encode).decoder(AbilityPacket::new)
                .consumerMainThread(AbilityPacket::handle).add();
        CHANNEL.messageBuilder(SyncPacket.class, id++)
                .encoder(SyncPacket::encode).decoder(SyncPacket::new)
                .consumerMainThread(SyncPacket::handle).add();
        CHANNEL.messageBuilder(SetSlotPacket.class, id++)
                .encoder(SetSlotPacket::encode).decoder(SetSlotPacket::new)
                .consumerMainThread(SetSlotPacket::handle).add();
        CHANNEL.messageBuilder(EnergyPacket.class, id++)
                .encoder(EnergyPacket::encode).decoder(EnergyPacket::new)
                .consumerMainThread(EnergyPacket::handle).add();
    }

    public static void syncEnergy(ServerPlayer p) {
        if (!(p.level() instanceof ServerLevel level)) { return; }
        PowerData data = PowerData.get(level);
        UUID id = p.getUUID();
        // Energy is read from PowerData and narrowed to float. Burnout is judged against the
        // level's current game time.
        CHANNEL.send(new EnergyPacket((float) data.getEnergy(id),
                data.isBurntOut(id, level.getGameTime()),
                Abilities.CRUSHING.contains(id)),
                PacketDistributor.PLAYER.with(p));
    }

    public static void sync(ServerPlayer p) {
        if (!(p.level() instanceof ServerLevel level)) { return; }
        PowerData data = PowerData.get(level);
        UUID id = p.getUUID();
        CHANNEL.send(new SyncPacket(
                data.getLevel(id),
                data.getXp(id),
                PowerData.xpFor(data.getLevel(id)),
                data.getHue(id),
                data.getBar(id),
                data.getBarPos(id),
                data.toggled(id, "arm_right"),
                data.toggled(id, "arm_left"),
                data.isAwakened(id),
                data.maxEnergy(id)
        ), PacketDistributor.PLAYER.with(p));
    }
}
