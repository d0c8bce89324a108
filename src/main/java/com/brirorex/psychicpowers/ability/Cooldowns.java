/*
 * Keeps per-player, per-key cooldown deadlines in wall-clock milliseconds, scaled by the hue's
 * cooldown multiplier. ready both checks and stamps in one call, start stamps without checking,
 * and clear drops a player's whole ledger.
 */
package com.brirorex.psychicpowers.ability;

import com.brirorex.psychicpowers.data.Hue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Tiny per-player, per-key cooldown ledger. */
public final class Cooldowns {
    private Cooldowns() {}

    private static final Map<UUID, Map<String, Long>> MAP = new HashMap<>();

    /** @return true if the action is allowed (and stamps the cooldown), false if still cooling. */
    public static boolean ready(ServerPlayer p, String key, long millis, Hue hue) {
        long now = System.currentTimeMillis();
        Map<String, Long> mine = MAP.computeIfAbsent(p.getUUID(), k -> new HashMap<>());
        Long until = mine.get(key);
        // A key never stamped has no deadline, so it passes on its first use.
        if (until != null && now < until) {
            long left = until - now;
            // actionbar feedback
            p.displayClientMessage(Component.literal("§8" + String.format("%.1f", left / 1000.0) + "s"), true);
            return false;
        }
        // For example, 2000 ms with a multiplier of 0.5 gives 1000 ms. A multiplier of zero or
        // less gives a wait of zero or less, so nothing is stored and the key stays ready.
        long wait = (long) (millis * hue.cooldown());
        if (wait > 0) mine.put(key, now + wait);
        return true;
    }

    /** Stamp a cooldown without checking. */
    public static void start(ServerPlayer p, String key, long millis, Hue hue) {
        long wait = (long) (millis * hue.cooldown());
        if (wait <= 0) return;
        MAP.computeIfAbsent(p.getUUID(), k -> new HashMap<>()).put(key, System.currentTimeMillis() + wait);
    }

    /**
     * Removes every key for that player at once.
     */
    public static void clear(UUID id) { MAP.remove(id); }
}
