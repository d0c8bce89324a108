package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.data.PowerData;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Toggle flight. Turns vanilla flight on and resets fall distance while flying so landing
 * isn't punished. Energy upkeep / drain is owned by {@link Energy} (which reads the toggle flag).
 */
public final class Flight {
    private Flight() {}

    /** "Flight is on" = the player is Awakened AND has the toggle on. */
    public static boolean isOn(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        return data.isAwakened(p.getUUID()) && data.toggled(p.getUUID(), "flight");
    }

    public static void toggle(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        boolean now = !data.toggled(p.getUUID(), "flight");
        data.setToggle(p.getUUID(), "flight", now);
        if (now) {
            p.getAbilities().mayfly = true; // forced ON
            p.getAbilities().setFlyingSpeed(SPRINT_FLY_SPEED);
        } else {
            // release the lock — only stop the actual flying if they're not in creative/spectator
            p.getAbilities().setFlyingSpeed(0.05f);
            if (!p.isCreative() && !p.isSpectator()) {
                p.getAbilities().mayfly = false;
                p.getAbilities().flying = false;
            }
            Hue hue = Hue.byId(data.getHue(p.getUUID()));
            Sched.glow(level, p, hue, false);
        }
        p.onUpdateAbilities();
        p.displayClientMessage(Component.literal(now ? "§fFlight engaged." : "§8Flight released."), true);
    }

    /**
     * Twice the vanilla flying speed.
     */
    private static final float SPRINT_FLY_SPEED = 0.10f;

    /** Gate fall damage and the flight glow for flying players. */
    public static void tick(ServerLevel level, ServerPlayer p) {
        PowerData data = PowerData.get(level);
        Hue hue = Hue.byId(data.getHue(p.getUUID()));
        if (p.getAbilities().flying) {
            // force the sprint flying speed every tick, even when the toggle is off
            p.getAbilities().setFlyingSpeed(SPRINT_FLY_SPEED);
            // Resetting every airborne tick means a landing from flight deals no fall damage.
            p.resetFallDistance();
            // The flight_glow flag makes the glow call happen once on takeoff and once on landing,
            // not every tick.
            if (hue.glows() && !data.toggled(p.getUUID(), "flight_glow")) {
                Sched.glow(level, p, hue, true);
                data.setToggle(p.getUUID(), "flight_glow", true);
            }
        } else {
            // not flying — make sure glow's off
            if (data.toggled(p.getUUID(), "flight_glow")) {
                Sched.glow(level, p, hue, false);
                data.setToggle(p.getUUID(), "flight_glow", false);
            }
        }
    }
}
