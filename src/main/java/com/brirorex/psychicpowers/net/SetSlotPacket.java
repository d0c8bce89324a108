/*
 * Carries a client request to put an ability id into one of the player's bar slots. The handler
 * ignores the request unless the sender is awakened, the slot lies within 0 to slots() minus 1,
 * and the player's level reaches the unlockLevel of any known AbilityType that the id names. If
 * all checks pass, it stores the id and resyncs.
 */
package com.brirorex.psychicpowers.net;

import com.brirorex.psychicpowers.data.AbilityType;
import com.brirorex.psychicpowers.data.PowerData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client -> server: assign an ability id to a hotbar slot. */
public class SetSlotPacket {
    private final int slot;
    private final String ability;

    public SetSlotPacket(int slot, String ability) { this.slot = slot; this.ability = ability; }

    public SetSlotPacket(FriendlyByteBuf buf) {
        this.slot = buf.readInt();
        this.ability = buf.readUtf(32);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(slot);
        buf.writeUtf(ability, 32);
    }

    public static void handle(SetSlotPacket msg, CustomPayloadEvent.Context ctx) {
        ServerPlayer p = ctx.getSender();
        if (p == null || !(p.level() instanceof ServerLevel level)) { return; }
        PowerData data = PowerData.get(level);
        if (!data.isAwakened(p.getUUID())) { return; }
        // For example, with slots() equal to 4, slots 0 to 3 are accepted, while -1 and 4 are
        // dropped.
        if (msg.slot < 0 || msg.slot >= data.slots(p.getUUID())) { return; }
        // only allow assigning abilities the player has unlocked
        AbilityType t = AbilityType.byId(msg.ability);
        // An id that AbilityType.byId does not recognise gives null, skips the level check and is
        // stored as sent.
        if (t != null && data.getLevel(p.getUUID()) < t.unlockLevel) { return; }
        data.setSlot(p.getUUID(), msg.slot, msg.ability);
        Net.sync(p);
    }
}
