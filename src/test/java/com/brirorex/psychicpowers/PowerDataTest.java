/*
 * Saves PowerData into an in-memory map through saveAll, boots a second game over the same map and
 * checks each stored field comes back. That includes luck for a player who was never awakened.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.data.PowerData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;

class PowerDataTest {

    @Test
    void savedStateComesBackAfterARestart() {
        Map<String, CompoundTag> disk = new HashMap<>();
        UUID dev = Game.boot(disk).getUUID();
        // Max awakening sets level 30, the hue item sets purple, and the comma press moves the bar
        // to position 1, so each field holds a value other than its default.
        Game.run("/awaken psychic max", "/give Dev psychicpowers:hue_purple", "click 0 0 1", "press comma");
        PowerData d = Game.data();
        d.setToggle(dev, "flight", true);
        d.setEnergy(dev, 1234.5);
        d.addXp(dev, 0);
        UUID dormant = UUID.randomUUID();
        // A random, never-seen player with only luck checks that luck is saved even when nothing
        // else is stored for that player.
        d.addLuck(dormant, 7.5);
        Game.server().saveAll();

        Game.boot(disk);
        PowerData back = Game.data();
        // A distinct instance shows the values were read back from disk, not kept in memory.
        assertTrue(back != d && back.isAwakened(dev));
        assertEquals(30, back.getLevel(dev));
        assertEquals("purple", back.getHue(dev));
        assertEquals(d.getBar(dev), back.getBar(dev));
        // An awakened player's bar holds eight slots, while the dormant player's bar comes back
        // empty.
        assertEquals(8, back.getBar(dev).size());
        assertEquals(1, back.getBarPos(dev));
        assertTrue(back.toggled(dev, "flight"));
        assertEquals(1234.5, back.getEnergy(dev));
        assertEquals(d.getXp(dev), back.getXp(dev));
        assertEquals(7.5, back.getLuck(dormant));
        assertEquals(List.of(), back.getBar(dormant));
    }
}
