package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.SyncPacket;

import java.util.ArrayList;
import java.util.List;

/** Latest state mirrored from the server, for the HUD and the menu. */
public final class ClientState {

    private ClientState() {}

    public static int level = 1;
    public static int xp = 0;
    public static int xpNeeded = 60;
    public static String hue = "";
    public static List<String> bar = new ArrayList<>();
    public static int selected = 0;
    public static int barPos = 0;          // 0 above hotbar, 1 left, 2 right
    public static boolean armRight = false; // raise the right arm while directing
    public static boolean armLeft = false;  // raise the left arm while directing
    public static boolean awakened = false;
    public static float energy = 0;
    public static int maxEnergy = PowerData.ENERGY_BASE;
    public static boolean burntOut = false;
    /** While set, ArmPoses raises both arms regardless of the arm-locks. */
    public static boolean crushing = false;

    /** Applies an inbound sync to the client mirror. Dormant user = no bar. */
    public static void accept(SyncPacket msg) {
        level = msg.level;
        xp = msg.xp;
        xpNeeded = msg.xpNeeded;
        hue = msg.hue;
        // Copied so later local changes to bar don't touch the packet's list.
        bar = new ArrayList<>(msg.bar);
        barPos = msg.barPos;
        armRight = msg.armRight;
        armLeft = msg.armLeft;
        awakened = msg.awakened;
        maxEnergy = msg.maxEnergy;
        if (!awakened) {
            // A dormant player has no bar, no selection and no hue.
            bar.clear();
            selected = 0;
            hue = "";
        }
        // Keeps selected in range when the slot count drops with level.
        if (selected >= slots()) selected = 0;
    }

    /** Number of bar slots for the current level, from 4 up to 8. */
    public static int slots() {
        // Level 1 gives 4 slots, each level adds one, capped at 8 from level 5; levels below 1
        // still give 4.
        return Math.min(PowerData.SLOTS_MAX, PowerData.SLOTS_BASE + Math.max(0, level - 1));
    }

    /** The ability in the selected slot ("" if empty). */
    public static String selectedAbility() {
        // Also guards slots beyond the bar's length, which return "".
        return (selected >= 0 && selected < bar.size()) ? bar.get(selected) : "";
    }
}
