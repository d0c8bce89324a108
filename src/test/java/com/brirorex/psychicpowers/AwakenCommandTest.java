/*
 * Checks the /awaken psychic command: self-awakening with the starter bar, naming another player,
 * the max form, strip, and refusals by permission and source. Each test boots a fresh game, runs
 * commands as Dev or through a chosen source, and reads the server's power data together with what
 * reached the client, either in ClientState or as the newest SyncPacket sent to a player.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.ClientState;
import com.brirorex.psychicpowers.data.PowerData;
import com.brirorex.psychicpowers.net.SyncPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class AwakenCommandTest {

    private static ServerPlayer join(String name) { return Game.server().getPlayerList().placeNewPlayer(name, 0, false); }

    private static int as(CommandSourceStack source, String command) {
        // The return is the command's result: the tests expect 0 for a refusal and 1 for a
        // success.
        return Game.server().getCommands().performPrefixedCommand(source, command);
    }

    private static SyncPacket lastSync(ServerPlayer p) {
        List<Object> sent = p.connection.sent;
        // Scans from the newest packet back so the latest state sent is returned; null if none was
        // sent.
        for (int i = sent.size() - 1; i >= 0; i--) if (sent.get(i) instanceof SyncPacket s) return s;
        return null;
    }

    @Test
    void awakenPsychicAwakensTheCaller() {
        UUID dev = Game.boot().getUUID();
        Game.run("/awaken psychic");
        PowerData d = Game.data();
        assertTrue(d.isAwakened(dev));
        assertEquals(1, d.getLevel(dev));
        // A first awakening sets level 1, 1000 energy and a bar of control, flight and forcefield.
        assertEquals(List.of("control", "flight", "forcefield"), d.getBar(dev));
        assertEquals(1000.0, d.getEnergy(dev));
        assertTrue(Game.said().contains("Something opens behind your eyes."));
        assertTrue(ClientState.awakened);
        assertEquals(List.of("control", "flight", "forcefield"), ClientState.bar);
    }

    @Test
    void anOpAwakensAnotherPlayerByName() {
        Game.boot();
        ServerPlayer bob = join("Bob");
        Game.run("/awaken psychic Bob");
        assertTrue(Game.data().isAwakened(bob.getUUID()));
        assertTrue(lastSync(bob).awakened);
        // Naming Bob awakens only Bob; the op who ran it stays dormant.
        assertFalse(Game.data().isAwakened(Game.dev().getUUID()));
        assertTrue(Game.said().contains("Awakened Bob"));
    }

    @Test
    void maxGivesLevelThirtyAndAFullBar() {
        UUID dev = Game.boot().getUUID();
        Game.run("/awaken psychic max");
        assertEquals(30, Game.data().getLevel(dev));
        assertEquals(8, Game.data().getBar(dev).size());
        assertEquals(30, ClientState.level);
        assertEquals(Game.data().getBar(dev), ClientState.bar);
        // Level 30 brings a full bar of eight and a maximum energy of 4000 on the client.
        assertEquals(4000, ClientState.maxEnergy);
    }

    @Test
    void stripTakesFlightGlowHueAndCooldowns() {
        ServerPlayer dev = Game.boot();
        // Red hue, flight toggled on and flying (so glowing), Ground Manipulation cooling down.
        Game.run("/awaken psychic max", "/give Dev psychicpowers:hue_red", "click 0 0 1",
                "press z", "press x", "press space", "press space", "tick 2", "press z", "press z", "press x", "tick 30");
        // The setup leaves Dev red, flying and glowing, with Ground Manipulation on cooldown.
        assertTrue(dev.hasGlowingTag() && dev.getAbilities().flying);
        Game.run("/awaken psychic strip Dev");
        assertFalse(Game.data().isAwakened(dev.getUUID()));
        assertEquals("", Game.data().getHue(dev.getUUID()));
        assertFalse(dev.getAbilities().mayfly || dev.getAbilities().flying || dev.hasGlowingTag());
        assertTrue(Game.server().getScoreboard().getPlayerTeam("pp_hue_red").getPlayers().isEmpty());
        assertFalse(ClientState.awakened);
        // Awakened again, Ground Manipulation is ready at once (no "1.9s" on the action bar).
        int shown = dev.actionBar.size();
        Game.run("/awaken psychic max", "press z", "press z", "press z", "press x");
        // A cooldown would print its remaining time on the action bar, so an unchanged message
        // count shows it was cleared.
        assertEquals(shown, dev.actionBar.size());
        // A creative player keeps the flight the game mode gives.
        Game.run("/gamemode creative", "/awaken psychic strip Dev");
        // In creative, strip leaves mayfly on.
        assertTrue(dev.getAbilities().mayfly);
    }

    @Test
    void refusalsAreCommandErrorsAndLiteralsWinOverNames() {
        ServerPlayer dev = Game.boot();
        ServerPlayer bob = join("Bob");
        CommandSourceStack console = Game.server().createCommandSourceStack(), bobs = bob.createCommandSourceStack();
        // Bob is no op, so naming a player, max and strip each return 0 with a red error message,
        // three in all.
        for (String c : List.of("/awaken psychic Dev", "/awaken psychic max", "/awaken psychic strip Dev")) assertEquals(0, as(bobs, c), c);
        assertEquals(3, bob.chat.stream().filter(m -> m.getString().startsWith("\u00a7c")).count());
        assertEquals(1, as(bobs, "/awaken psychic"));
        assertTrue(Game.data().isAwakened(bob.getUUID()));

        // The console has no player, so both forms without a name fail with the error text shown
        // below.
        assertEquals(0, as(console, "/awaken psychic"));
        assertEquals(0, as(console, "/awaken psychic max"));
        assertEquals("\u00a7cA player is required to run this command here", Game.server().consoleMessages.get(0).getString());
        assertEquals(1, as(console, "/awaken psychic Dev"));
        assertEquals(1, as(console, "/awaken psychic strip Bob"));
        assertTrue(Game.data().isAwakened(dev.getUUID()));
        assertFalse(Game.data().isAwakened(bob.getUUID()));

        ServerPlayer max = join("max");
        Game.run("/awaken psychic max");
        assertEquals(30, Game.data().getLevel(dev.getUUID()));
        // A player named max does not shadow the literal: the command gives Dev level 30 and
        // leaves max dormant.
        assertFalse(Game.data().isAwakened(max.getUUID()));
    }
}
