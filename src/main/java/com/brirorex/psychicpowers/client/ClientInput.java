package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.PsychicPowers;
import com.brirorex.psychicpowers.net.AbilityPacket;
import com.brirorex.psychicpowers.net.Net;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Input while awakened: the ability keys (cycle, menu, activate), the extra
 *  keys for the control, volley and slice abilities, and the scroll wheel
 *  while control or volley is selected. */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID, value = Dist.CLIENT)
public final class ClientInput {

    private ClientInput() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, after the client tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        // While dormant, discard a pending press of each key instead of acting on it.
        if (!ClientState.awakened) {
            KeyBinds.MENU.consumeClick();
            KeyBinds.NEXT.consumeClick();
            KeyBinds.PREV.consumeClick();
            KeyBinds.USE.consumeClick();
            KeyBinds.ITEM_GRAB.consumeClick();
            KeyBinds.VOLLEY_FIRE.consumeClick();
            KeyBinds.AIR_DASH.consumeClick();
            KeyBinds.ITEM_SHRINK.consumeClick();
            KeyBinds.BAR_POS.consumeClick();
            return;
        }

        // Menu opens on every click. Checked before the selection guard so an
        // empty roster can still reach it.
        while (KeyBinds.MENU.consumeClick()) {
            mc.setScreen(new AbilityScreen());
        }

        // Cycling moves the selected slot.
        while (KeyBinds.NEXT.consumeClick()) {
            int slots = ClientState.slots();
            // Wraps around; the + slots below keeps the modulo positive when stepping back from 0.
            if (slots > 0) ClientState.selected = (ClientState.selected + 1) % slots;
        }
        // With volley or control selected, the previous key reflects instead of cycling.
        while (KeyBinds.PREV.consumeClick()) {
            String cur = ClientState.selectedAbility();
            // Each press while these are selected sends reflect and does not change the slot.
            if ("volley".equals(cur) || "control".equals(cur)) send("reflect");
            else {
                int slots = ClientState.slots();
                if (slots > 0) ClientState.selected = (ClientState.selected - 1 + slots) % slots;
            }
        }

        // These keys act regardless of the selected ability.
        while (KeyBinds.ITEM_GRAB.consumeClick()) send("control_use");
        while (KeyBinds.VOLLEY_FIRE.consumeClick()) {
            String cur = ClientState.selectedAbility();
            // Control sends its alternate action, slice cuts terrain;
            // otherwise it fires the volley.
            if ("control".equals(cur)) send("control_alt");
            else if ("slice".equals(cur)) send("slice_terrain");
            else send("fire");
        }
        while (KeyBinds.AIR_DASH.consumeClick()) send("air_dash");
        while (KeyBinds.ITEM_SHRINK.consumeClick()) send("control_shrink");
        while (KeyBinds.BAR_POS.consumeClick()) send("bar_pos");

        String sel = ClientState.selectedAbility();
        // USE presses while no ability is selected are discarded, so they cannot fire the next
        // ability selected.
        if (sel.isEmpty()) { while (KeyBinds.USE.consumeClick()) { } return; }

        // Activation. A few abilities map to their own verbs; everything else
        // is sent by id.
        while (KeyBinds.USE.consumeClick()) {
            if (sel.equals("forcefield")) send("forcefield_toggle");
            else if (sel.equals("volley")) send("volley_pick");
            else if (sel.equals("flight")) send("flight_toggle");
            else if (sel.equals("control")) send("control_use");
            else send(sel);
        }
    }

    // Scroll streak: quick repeated wheel notches build up force.
    private static long lastScrollAt = 0;
    private static int streak = 0;

    /** Converts one wheel notch into force, using the scroll streak as
     *  wind-up. Returns a value in [1, 10]. */
    private static int shove(double delta) {
        long now = System.currentTimeMillis();
        // Notches within 220ms of each other extend the streak.
        streak = (now - lastScrollAt) < 220 ? streak + 1 : 1;
        lastScrollAt = now;
        int magnitude = (int) Math.max(1, Math.round(Math.abs(delta)));
        // Clamped to 10; magnitude is at least 1, so force is at least 1.
        return Math.min(10, streak + magnitude - 1);
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped while any screen is open, so menu scrolling is left alone.
        if (mc.player == null || mc.screen != null) return;
        String sel = ClientState.selectedAbility();
        boolean control = "control".equals(sel);
        boolean volley = "volley".equals(sel);
        if (!control && !volley) return;
        double delta = event.getDeltaY();
        if (delta == 0) return;
        event.setCanceled(true);   // don't also scroll the hotbar
        int force = shove(delta);
        if (control) {
            Net.CHANNEL.send(new AbilityPacket("control_scroll", delta > 0 ? force : -force),
                    PacketDistributor.SERVER.noArg());
        } else {
            // Volley: a light scroll moves it; a fast one (force 3+) sends
            // super when scrolling up, guard when scrolling down.
            boolean fast = Math.abs(force) >= 3;
            if (delta > 0) {
                if (fast) Net.CHANNEL.send(new AbilityPacket("volley_super", 0), PacketDistributor.SERVER.noArg());
                else Net.CHANNEL.send(new AbilityPacket("volley_move", 1), PacketDistributor.SERVER.noArg());
            } else {
                if (fast) Net.CHANNEL.send(new AbilityPacket("volley_guard", 0), PacketDistributor.SERVER.noArg());
                else Net.CHANNEL.send(new AbilityPacket("volley_move", -1), PacketDistributor.SERVER.noArg());
            }
        }
    }

    private static long lastGrabUse = 0;

    private static void send(String ability) {
        Net.CHANNEL.send(new AbilityPacket(ability), PacketDistributor.SERVER.noArg());
    }

}
