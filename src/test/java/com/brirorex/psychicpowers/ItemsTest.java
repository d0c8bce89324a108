/*
 * Checks the mod's items by driving a booted game with input lines and then reading PowerData,
 * ClientState and Dev's chat and action bar. The eye awakens a player once and is used up, while a
 * hue item works only once the player is awakened. Creative mode keeps items after use, and every
 * item has fixed tooltip lines and a foil glint. Each test starts from Game.boot, so no state
 * carries over between them.
 */
package com.brirorex.psychicpowers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirorex.psychicpowers.client.ClientState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ItemsTest {

    /**
     * Looks the item up in the Forge item registry under the mod's namespace.
     */
    private static Item item(String id) { return ForgeRegistries.ITEMS.getValue(PsychicPowers.id(id)); }

    /**
     * Calls the item's own use method on the main hand without a click, so the raw
     * InteractionResult (PASS or CONSUME) can be asserted; getResult unwraps the returned holder.
     */
    private static InteractionResult use(ServerPlayer p) {
        return p.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(p.level(), p, InteractionHand.MAIN_HAND).getResult();
    }

    /**
     * Fills a list with the item's hover text, using the empty tooltip context and the normal
     * flag, then turns each component into its plain string so the lines can be compared as text.
     */
    private static List<String> tooltip(String id) {
        List<Component> tip = new ArrayList<>();
        item(id).appendHoverText(new ItemStack(item(id)), Item.TooltipContext.EMPTY, tip, TooltipFlag.NORMAL);
        return tip.stream().map(Component::getString).toList();
    }

    @Test
    void thePsychicEyeAwakensOnceAndIsUsedUp() {
        ServerPlayer dev = Game.boot();
        // The given eye lands in slot 0, the held slot, and the click uses it.
        Game.run("/give Dev psychicpowers:psychic_eye", "click 0 0 1");
        // Awakening has to show on both sides: in the server's PowerData and in the client's
        // mirrored flag.
        assertTrue(Game.data().isAwakened(dev.getUUID()) && ClientState.awakened);
        // The single eye is consumed on success.
        assertTrue(dev.getInventory().items[0].isEmpty());
        assertEquals("\u00a7f\u00a7lSomething opens behind your eyes.", dev.chat.get(dev.chat.size() - 1).getString());

        Game.run("/give Dev psychicpowers:psychic_eye");
        // Chat and packet counts are taken before the second use so the lines below can show that
        // it adds neither.
        int chat = dev.chat.size(), sent = dev.connection.sent.size();
        Game.run("click 0 0 1");
        // Once Dev is already awakened, the eye stays in the slot and only an action-bar notice
        // appears; no chat line and no packet to the client follow.
        assertEquals("1 psychicpowers:psychic_eye", dev.getInventory().items[0].toString());
        assertEquals("\u00a77The power is already yours.", dev.actionBar.get(dev.actionBar.size() - 1).getString());
        assertEquals(chat, dev.chat.size());
        assertEquals(sent, dev.connection.sent.size());
    }

    @Test
    void aHueItemSetsTheHueOnlyOnceAwakened() {
        ServerPlayer dev = Game.boot();
        Game.run("/give Dev psychicpowers:hue_purple", "click 0 0 1");
        // Before awakening, the hue item changes nothing: the stored hue stays unset and the item
        // stays in the slot.
        assertEquals("", Game.data().getHue(dev.getUUID()));
        assertEquals("1 psychicpowers:hue_purple", dev.getInventory().items[0].toString());

        // After /awaken, the same held item sets the hue on the server and on the client, then is
        // used up.
        Game.run("/awaken psychic", "click 0 0 1");
        assertEquals("purple", Game.data().getHue(dev.getUUID()));
        assertEquals("purple", ClientState.hue);
        assertTrue(dev.getInventory().items[0].isEmpty());
        assertEquals("\u00a75\u00a7lPurple\u00a7r\u00a77 hue equipped.", dev.chat.get(dev.chat.size() - 1).getString());
    }

    @Test
    void useResultsCreativeKeepsTheItemTooltipsAndFoil() {
        ServerPlayer dev = Game.boot();
        Game.run("/gamemode creative", "/give Dev psychicpowers:hue_black", "/give Dev psychicpowers:psychic_eye");
        // Dev is not yet awakened, so the hue in slot 0 passes.
        assertEquals(InteractionResult.PASS, use(dev));
        // Key 2 selects slot 1, the eye. Its first use awakens Dev and consumes; the second use
        // passes because the power is already held.
        Game.run("press 2");
        assertEquals(InteractionResult.CONSUME, use(dev));
        assertEquals(InteractionResult.PASS, use(dev));
        // Back on the hue in slot 0, which is now accepted and sets black.
        Game.run("press 1");
        assertEquals(InteractionResult.CONSUME, use(dev));
        assertEquals("black", Game.data().getHue(dev.getUUID()));
        // In creative both stacks still hold their one item after being used.
        assertEquals("1 psychicpowers:hue_black", dev.getInventory().items[0].toString());
        assertEquals("1 psychicpowers:psychic_eye", dev.getInventory().items[1].toString());

        // Each hue's tooltip gives its name, a damage bonus and a cooldown cut, and these grow
        // from red to green to black.
        assertEquals(List.of("Red hue", "Damage +5%", "Cooldowns -5%"), tooltip("hue_red"));
        assertEquals(List.of("Green hue", "Damage +15%", "Cooldowns -15%"), tooltip("hue_green"));
        assertEquals(List.of("Black hue", "Damage +40%", "Cooldowns -100%"), tooltip("hue_black"));
        assertEquals(List.of("A translucent, watching eye.", "Use to awaken telekinesis."), tooltip("psychic_eye"));
        // All eight items glint on a plain new stack.
        for (String id : List.of("psychic_eye", "hue_red", "hue_blue", "hue_yellow", "hue_orange", "hue_purple", "hue_green", "hue_black")) {
            assertTrue(item(id).isFoil(new ItemStack(item(id))), id);
        }
    }
}
