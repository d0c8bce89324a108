/*
 * Checks that one boot registers everything the mod adds. That means eight items of the expected
 * classes, a creative tab listing them in a fixed order, nine key mappings and two HUD layers. It
 * also checks a network channel whose packets make the round trip between client and server.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.ClientState;
import com.brirorex.psychicpowers.item.HueItem;
import com.brirorex.psychicpowers.item.PsychicEye;
import com.brirorex.psychicpowers.net.Net;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class LoadingTest {

    @Test
    void theHostLoadsTheModWithItsItemsTabKeysLayersAndPackets() {
        Game.boot();
        // The order matters, because the same list is compared against the tab's display order
        // below.
        List<String> ids = List.of("psychic_eye", "hue_red", "hue_blue", "hue_yellow", "hue_orange", "hue_purple", "hue_green", "hue_black");
        for (String id : ids) {
            Object item = ForgeRegistries.ITEMS.getValue(PsychicPowers.id(id));
            // The eye must be a PsychicEye, and every other id must be a HueItem.
            assertTrue(id.equals("psychic_eye") ? item instanceof PsychicEye : item instanceof HueItem, id);
        }

        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(PsychicPowers.id("tab"));
        assertEquals("Psychic Powers", tab.getDisplayName().getString());
        // Comparing whole lists means the tab shows exactly these eight items, in this order, with
        // nothing else.
        assertEquals(ids, tab.getDisplayItems().stream().map(s -> ForgeRegistries.ITEMS.getKey(s.getItem()).getPath()).toList());

        Minecraft mc = Minecraft.getInstance();
        // The names lose their mod prefix before comparing. Since the whole options list must
        // equal these nine, no other mapping is present.
        assertEquals(List.of("menu", "use", "next", "prev", "item_grab", "volley_fire", "air_dash", "item_shrink", "bar_pos"),
                mc.options.keyMappings.stream().map(KeyMapping::getName).map(n -> n.replace("key.psychicpowers.", "")).toList());
        assertTrue(mc.gui.layers().containsKey(PsychicPowers.id("energy_bar")));
        assertTrue(mc.gui.layers().containsKey(PsychicPowers.id("ability_bar")));

        // The four packets cross the channel: AbilityPacket (comma) and SetSlotPacket (the menu) to the
        // server, SyncPacket and EnergyPacket back.
        Game.run("/awaken psychic max", "press comma", "tick 4");
        // A client bar position of 1 can only come from the server's sync after the comma press
        // reached it, and positive energy shows the energy packets arrived.
        assertEquals(1, ClientState.barPos);
        assertTrue(ClientState.energy > 0);
        // R opens the menu, and the two clicks place heightened in the first bar slot; seeing it
        // on the client confirms the set-slot round trip.
        Game.run("press r", "click 60 90", "click 120 200");
        assertEquals("heightened", ClientState.bar.get(0));
        // Sending an object that is not one of the channel's message types is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Net.CHANNEL.send(ItemStack.EMPTY, PacketDistributor.SERVER.noArg()));
    }
}
