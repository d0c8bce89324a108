/*
 * Carries a server snapshot of a player's power state to their client: level, xp, xp needed, hue
 * id, bar ability ids, bar position, arm toggles, awakened flag and max energy. Net.sync fills it
 * from PowerData. Decoding reads the fields in exactly the order encode writes them. The client
 * handler passes the whole object to ClientState.accept on the main thread.
 */
package com.brirorex.psychicpowers.net;

import com.brirorex.psychicpowers.client.ClientState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Server -> client: full power snapshot for the HUD. */
public class SyncPacket {
    public final int level;
    public final int xp;
    public final int xpNeeded;
    public final String hue;
    /**
     * Holds one ability id per bar slot. The wire constructor builds a new ArrayList, while the
     * other constructor keeps the list it is given.
     */
    public final List<String> bar;
    public final int barPos;
    public final boolean armRight;
    public final boolean armLeft;
    public final boolean awakened;
    public final int maxEnergy;

    public SyncPacket(int level, int xp, int xpNeeded, String hue, List<String> bar,
                      int barPos, boolean armRight, boolean armLeft, boolean awakened, int maxEnergy) {
        this.level = level;
        this.xp = xp;
        this.xpNeeded = xpNeeded;
        this.hue = hue;
        this.bar = bar;
        this.barPos = barPos;
        this.armRight = armRight;
        this.armLeft = armLeft;
        this.awakened = awakened;
        this.maxEnergy = maxEnergy;
    }

    /**
     * Must mirror encode field for field, since any mismatch shifts every later read.
     */
    public SyncPacket(FriendlyByteBuf buf) {
        this.level = buf.readInt();
        this.xp = buf.readInt();
        this.xpNeeded = buf.readInt();
        this.hue = buf.readUtf(32);
        // The bar goes on the wire as a count followed by that many strings of at most 32
        // characters; a count of 0 yields an empty list.
        int n = buf.readInt();
        this.bar = new ArrayList<>();
        for (int i = 0; i < n; i++) { this.bar.add(buf.readUtf(32)); }
        this.barPos = buf.readInt();
        this.armRight = buf.readBoolean();
        this.armLeft = buf.readBoolean();
        this.awakened = buf.readBoolean();
        this.maxEnergy = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(level);
        buf.writeInt(xp);
        buf.writeInt(xpNeeded);
        // The hue id uses the same 32-character cap as the decode side.
        buf.writeUtf(hue, 32);
        buf.writeInt(bar.size());
        for (String s : bar) { buf.writeUtf(s, 32); }
        buf.writeInt(barPos);
        buf.writeBoolean(armRight);
        buf.writeBoolean(armLeft);
        buf.writeBoolean(awakened);
        buf.writeInt(maxEnergy);
    }

    public static void handle(SyncPacket msg, CustomPayloadEvent.Context ctx) {
        // Uses the same main-thread, client-only pattern as EnergyPacket.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientState.accept(msg)));
    }
}
