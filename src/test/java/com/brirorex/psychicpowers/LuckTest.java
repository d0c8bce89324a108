/*
 * Checks luck on a single player. Every 300-tick window adds a gain set by where Dev stands. Boss
 * kills add fixed amounts and say so on the action bar. A roll that comes in under a threshold
 * tied to luck awakens Dev. Seeding Dev's random source fixes the roll, so one draw can be
 * replayed against two luck totals.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.ClientState;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class LuckTest {

    /** One luck roll: every window of 300 ticks holds exactly one. */
    private static double rollGain(UUID dev) {
        // Luck is sampled before and after one window, so the difference is that window's gain
        // alone.
        double before = Game.data().getLuck(dev);
        Game.run("tick 300");
        return Game.data().getLuck(dev) - before;
    }

    @Test
    void aBossKillFeedsLuckUntilARollAwakens() {
        ServerPlayer dev = Game.boot();
        // The first roll from this seed is 0.00007: too high for 1 luck (0.000041), low enough after a boss.
        dev.getRandom().setSeed(5188);
        // The first window on the surface gives 1 luck, and the seeded roll misses.
        Game.run("tick 300");
        assertEquals(1.0, Game.data().getLuck(dev.getUUID()));
        assertFalse(Game.data().isAwakened(dev.getUUID()));

        // A warden kill adds 500, taking luck from 1 to 501, with a notice.
        Game.kill("warden");
        assertEquals(501.0, Game.data().getLuck(dev.getUUID()));
        assertTrue(Game.said().contains("Something took notice."));

        // Re-seeding replays the same draw, which now succeeds against the higher luck, and the
        // awakening reaches the client too.
        dev.getRandom().setSeed(5188);
        Game.run("tick 300");
        assertTrue(Game.data().isAwakened(dev.getUUID()) && ClientState.awakened);
        assertTrue(Game.said().contains("\u00a7f\u00a7lSomething has chosen you., \u00a78Open the menu to arrange what you can do."));
    }

    @Test
    void gainsFollowThePlaceAndTheBoss() {
        UUID dev = Game.boot().getUUID();
        Game.dev().getRandom().setSeed(1);
        // On the overworld surface one window gives 1.
        assertEquals(1.0, rollGain(dev));
        // Three blocks are cleared under Dev and Dev is moved down into the hole at y -3, where
        // the window gives 2.
        Game.run("/setblock 0 -1 0 air", "/setblock 0 -2 0 air", "/setblock 0 -3 0 air", "/tp Dev 0.5 -3 0.5");
        assertEquals(2.0, rollGain(dev));
        for (ServerLevel l : List.of(Game.server().getLevel(Level.NETHER), Game.server().getLevel(Level.END))) {
            l.buildFlatGround(2);
            Game.dev().teleportTo(l, 0.5, 0, 0.5, 0, 0);
            // A flat floor is built in each dimension so Dev has ground to stand on; the Nether
            // gives 2.5 and the End 4 per window.
            assertEquals(l.dimension() == Level.NETHER ? 2.5 : 4.0, rollGain(dev));
        }

        Game.dev().teleportTo(Game.level(), 0.5, 0, 0.5, 0, 0);
        // Each boss adds its own fixed amount, while an ordinary mob such as the zombie adds
        // nothing.
        for (Map.Entry<String, Double> e : Map.of("ender_dragon", 900.0, "wither", 700.0, "elder_guardian", 250.0, "zombie", 0.0).entrySet()) {
            double before = Game.data().getLuck(dev);
            int told = Game.dev().actionBar.size();
            Game.kill(e.getKey());
            assertEquals(e.getValue(), Game.data().getLuck(dev) - before, e.getKey());
            // An action-bar line appears only when the kill raised luck.
            assertEquals(e.getValue() > 0 ? told + 1 : told, Game.dev().actionBar.size(), e.getKey());
        }
    }
}
