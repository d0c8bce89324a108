/*
 * Carries a client request that names an ability by a short string id, with an int argument. The
 * handler drops packets that have no sender, come from a level that is not a ServerLevel, or come
 * from a player who is not awakened. It then dispatches the id through a switch to Abilities,
 * Flight, Forcefield, Passives or PowerData. Unknown ids reach the default branch and do nothing.
 * After the switch, including the default case, the player is resynced so the client snapshot
 * reflects any change.
 */
package com.brirorex.psychicpowers.net;

import com.brirorex.psychicpowers.ability.Abilities;
import com.brirorex.psychicpowers.ability.Energy;
import com.brirorex.psychicpowers.ability.Flight;
import com.brirorex.psychicpowers.ability.Forcefield;
import com.brirorex.psychicpowers.ability.Passives;
import com.brirorex.psychicpowers.data.PowerData;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/** Client -> server: trigger an ability by id, with an optional int argument (scroll delta, etc). */
public class AbilityPacket {
    /**
     * The ability id is capped at 32 characters on both write and read.
     */
    private final String ability;
    /**
     * Extra argument, 0 when built with the one-argument constructor; only control_scroll and
     * volley_move read it.
     */
    private final int arg;

    public AbilityPacket(String ability) { this(ability, 0); }

    public AbilityPacket(String ability, int arg) { this.ability = ability; this.arg = arg; }

    /**
     * Reads in the same order encode writes: the string first, then the int.
     */
    public AbilityPacket(FriendlyByteBuf buf) {
        this.ability = buf.readUtf(32);
        this.arg = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(ability, 32);
        buf.writeInt(arg);
    }

    public static void handle(AbilityPacket msg, CustomPayloadEvent.Context ctx) {
        ServerPlayer p = ctx.getSender();
        if (p == null) { return; }
        if (!(p.level() instanceof ServerLevel level)) { return; }
        // This awakened check gates every branch below, including the toggles that only change
        // PowerData.
        if (!PowerData.get(level).isAwakened(p.getUUID())) { return; }
        PowerData data = PowerData.get(level);
        switch (msg.ability) {
            case "flight_toggle" -> {
                // When the flight toggle is already set, Flight.toggle runs with no energy check;
                // otherwise it runs only if Energy.canAfford allows "flight".
                if (data.toggled(p.getUUID(), "flight") || Energy.canAfford(level, p, "flight")) {
                    Flight.toggle(level, p);
                }
            }
            case "forcefield_toggle" -> {
                // Flips the forcefield flag directly in PowerData, and calls Forcefield.clearAll
                // only when the new value is off.
                boolean now = !data.toggled(p.getUUID(), "forcefield");
                data.setToggle(p.getUUID(), "forcefield", now);
                if (!now) { Forcefield.clearAll(level, p); }
            }
            case "control_use" -> Abilities.controlUse(level, p);
            case "control_alt" -> Abilities.controlAlt(level, p);
            case "control_shrink" -> Abilities.controlShrink(level, p);
            case "control_scroll" -> Abilities.controlScroll(level, p, msg.arg);
            case "crush" -> Abilities.crush(level, p);
            case "earth_crush" -> Abilities.earthCrush(level, p);
            case "bury" -> Abilities.bury(level, p);
            case "volley_pick" -> Abilities.volleyPick(level, p);
            case "volley_fire" -> Abilities.volleyFire(level, p);
            case "background" -> Abilities.backgroundManip(level, p);
            case "slice" -> Abilities.slice(level, p);
            case "slice_terrain" -> Abilities.sliceTerrain(level, p);
            case "diversion" -> Abilities.diversion(level, p);
            case "descendant" -> Abilities.descendant(level, p);
            case "volley_move" -> Abilities.volleyReach(p, msg.arg);
            case "volley_super" -> Abilities.volleySuperLaunch(level, p);
            case "volley_guard" -> Abilities.volleyGuard(level, p);
            case "reflect" -> Abilities.reflect(level, p);
            // One key covers three actions in priority order: firing the sphere if one exists,
            // else dismembering a held mob, else firing a volley.
            case "fire" -> {
                if (Abilities.hasSphere(p)) Abilities.fireSphere(level, p);
                else if (Abilities.hasHeldMob(p)) Abilities.mobManipDismember(level, p);
                else Abilities.volleyFire(level, p);
            }
            case "sphere" -> Abilities.sphereOfDamnation(level, p);
            case "heightened" -> Abilities.heightened(level, p);
            case "air_dash" -> Passives.airDash(level, p);
            // The bar position and arm toggles change only PowerData; SyncPacket carries all
            // three, so the sync below delivers them.
            case "bar_pos" -> data.cycleBarPos(p.getUUID());
            case "arm_right" -> data.setToggle(p.getUUID(), "arm_right", !data.toggled(p.getUUID(), "arm_right"));
            case "arm_left" -> data.setToggle(p.getUUID(), "arm_left", !data.toggled(p.getUUID(), "arm_left"));
            case "forcefield" -> Abilities.forcefieldVisual(level, p);
            default -> {}
        }
        // Runs after every branch, so even a request that did nothing triggers a full snapshot.
        Net.sync(p);
    }
}
