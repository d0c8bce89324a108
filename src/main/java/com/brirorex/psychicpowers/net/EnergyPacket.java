/*
 * Sends energy, the burnt-out flag and the crushing flag from the server to one client.
 * Net.syncEnergy builds the packet from PowerData and Abilities. The handler copies the three
 * values into ClientState statics on the client main thread.
 */
package com.brirorex.psychicpowers.net;

import com.brirorex.psychicpowers.client.ClientState;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;

/** Server -> client: re-sync energy + the burnt-out / crushing flags for the HUD. */
public class EnergyPacket {
    public final float energy;
    public final boolean burntOut;
    public final boolean crushing;

    public EnergyPacket(float energy, boolean burntOut, boolean crushing) {
        this.energy = energy; this.burntOut = burntOut; this.crushing = crushing;
    }

    /**
     * The field order must match encode: float, then two booleans.
     */
    public EnergyPacket(FriendlyByteBuf buf) {
        this.energy = buf.readFloat();
        this.burntOut = buf.readBoolean();
        this.crushing = buf.readBoolean();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeFloat(energy);
        buf.writeBoolean(burntOut);
        buf.writeBoolean(crushing);
    }

    public static void handle(EnergyPacket msg, CustomPayloadEvent.Context ctx) {
        // enqueueWork defers the write to the main thread, and DistExecutor runs the ClientState
        // access only on the client dist.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ClientState.energy = msg.energy;
            ClientState.burntOut = msg.burntOut;
            ClientState.crushing = msg.crushing;
        }));
    }
}
