/*
 * Drives a booted game through scripted commands, clicks, key presses and ticks, then checks the
 * server's player data and the client's ClientState mirror. The tests cover levelling from kills,
 * fall damage after a dash or with flight on, and syncing players who join or rejoin. Each test
 * starts from Game.boot(), which returns the local server player. The firstSync helper reads the
 * packets recorded on a player's connection.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.ClientState;
import com.brirorex.psychicpowers.net.SyncPacket;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import org.junit.jupiter.api.Test;

class ProgressionTest {

    /**
     * Returns the earliest SyncPacket sent to the player. orElseThrow makes the test fail if none
     * was sent.
     */
    private static SyncPacket firstSync(ServerPlayer p) {
        return (SyncPacket) p.connection.sent.stream().filter(o -> o instanceof SyncPacket).findFirst().orElseThrow();
    }

    @Test
    void killsGiveXpAndLevels() {
        UUID dev = Game.boot().getUUID();
        Game.run("/awaken psychic", "/summon zombie 0.5 0 2", "look 0 0");
        for (int i = 0; i < 20; i++) Game.run("click 0 0"); // 20 punches for 20 health: 20 XP, 9 + 11 to level 3
        assertEquals(3, Game.data().getLevel(dev));
        assertEquals(0, Game.data().getXp(dev));
        assertTrue(Game.said().contains("\u00a7f\u00a7lLevel 3"));
        assertEquals(6, Game.data().slots(dev));
        assertEquals(3, ClientState.level);
        assertEquals(1000, ClientState.maxEnergy);

        Game.kill("elder_guardian"); // 80 XP: 13 + 15 + 17 + 19 to level 7, 16 over
        assertEquals(7, Game.data().getLevel(dev));
        // XP is read from ClientState, not the server data, so this also shows the level-up
        // reached the client.
        assertEquals(16, ClientState.xp);
        assertEquals(1500, ClientState.maxEnergy);
        assertEquals(28.0, Game.data().regenPerSecond(dev));
    }

    @Test
    void aFallIsTakenUnlessAfterADashOrWithTheFlightToggle() {
        ServerPlayer dev = Game.boot();
        // A drop from y 15 to the ground with no dash costs 12 of the 20 health.
        Game.run("/awaken psychic max", "/tp Dev 0.5 15 0.5", "tick 40");
        assertEquals(8f, dev.getHealth());
        dev.setHealth(20);
        // Pitch 90 looks straight down, and c is pressed after 3 ticks of falling. The player
        // lands at y 0 with full health.
        Game.run("/tp Dev 0.5 15 0.5", "look 0 90", "tick 3", "press c", "tick 40");
        assertEquals(0, dev.getY());
        assertEquals(20f, dev.getHealth());
        // Pressing z and then x turns flight on. The player may fly but is not flying, and the
        // same fall still costs no health.
        Game.run("press z", "press x", "/tp Dev 0.5 15 0.5", "tick 40");
        assertTrue(dev.getAbilities().mayfly && !dev.getAbilities().flying);
        assertEquals(20f, dev.getHealth());
    }

    @Test
    void joiningPlayersAreSyncedAndAFlierGetsFlightBack() {
        ServerPlayer dev = Game.boot();
        assertFalse(firstSync(dev).awakened);
        Game.run("/awaken psychic", "press z", "press x");
        assertTrue(dev.getAbilities().mayfly);

        PlayerList players = Game.server().getPlayerList();
        players.remove(dev);
        // The same UUID is placed again after removal, so the rejoining player must get flight and
        // the awakened flag back from stored data.
        ServerPlayer back = players.placeNewPlayer("Dev", dev.getUUID(), 2, true);
        assertTrue(back.getAbilities().mayfly);
        // firstSync(back) reads the new connection's first packet, so the sync is sent on join and
        // not only after later changes.
        assertTrue(firstSync(back).awakened && ClientState.awakened);

        // A different player must get neither flight nor an awakened sync from Dev's state.
        ServerPlayer bob = players.placeNewPlayer("Bob", 0, false);
        assertFalse(bob.getAbilities().mayfly || firstSync(bob).awakened);
    }
}
