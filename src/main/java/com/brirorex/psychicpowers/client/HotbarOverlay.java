/*
 * Draws the ability bar as a client HUD overlay layer with one 9-pixel square per slot. Each slot
 * shows the first letter of its ability's display name in the hue accent colour.
 * ClientState.barPos selects a row near the bottom centre or a column on the left or right edge.
 * The selected slot gets an accent outline, and the selected ability's full display name is drawn
 * just outside the bar. Nothing is drawn without a player, with the GUI hidden, when the player is
 * not awakened, or when the bar list is empty.
 */
package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.PsychicPowers;
import com.brirorex.psychicpowers.data.AbilityType;
import com.brirorex.psychicpowers.data.Hue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The floating ability bar. Each slot holds one ability or is empty.
 * The slot under {@link ClientState#selected} is outlined in the hue accent.
 * Position (bottom center, or vertical on a side) is set by {@link ClientState#barPos}.
 */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HotbarOverlay {

    private HotbarOverlay() {}

    @SubscribeEvent
    public static void addLayers(AddGuiOverlayLayersEvent event) {
        event.getLayeredDraw().add(
                ResourceLocation.fromNamespaceAndPath(PsychicPowers.MODID, "ability_bar"),
                (g, delta) -> draw(g, g.guiWidth(), g.guiHeight()));
    }

    private static void draw(GuiGraphics g, int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        if (!ClientState.awakened || ClientState.bar.isEmpty()) return;

        Hue hue = Hue.byId(ClientState.hue);
        // The accent is the opaque hue colour for glowing hues, else opaque white; it is shared by
        // the outline, the letters and the label.
        int accent = hue.glows() ? (0xFF000000 | hue.rgb) : 0xFFFFFFFF;

        // The slot count comes from ClientState.slots(), not from the bar list, so slots beyond
        // the list are drawn empty.
        int slots = ClientState.slots();
        int cell = 9; // own compact slot
        int gap = 1;
        // Any non-zero barPos stacks the slots vertically; 1 and 2 choose the edge.
        boolean vertical = ClientState.barPos != 0;

        int x0;
        int y0;
        if (ClientState.barPos == 1) { // left edge, vertical
            x0 = 4;
            // The bar is centred on its length slots*cell + (slots-1)*gap; for 5 slots that is 45
            // + 4 = 49, and half, by integer division, is 24.
            y0 = screenH / 2 - (slots * cell + (slots - 1) * gap) / 2;
        } else if (ClientState.barPos == 2) { // right edge, vertical
            // Keeps a 4-pixel margin from the right edge, so x0 = screenW - 13.
            x0 = screenW - 4 - cell;
            y0 = screenH / 2 - (slots * cell + (slots - 1) * gap) / 2;
        } else { // bottom center
            x0 = screenW / 2 - (slots * cell + (slots - 1) * gap) / 2;
            // 50 pixels up from the bottom of the scaled screen.
            y0 = screenH - 50; // just above the vanilla hotbar row
        }

        for (int i = 0; i < slots; ++i) {
            int x = vertical ? x0 : x0 + i * (cell + gap);
            // Vertical bars fill bottom-up, so index 0 is lowest; for 5 slots, i = 0 sits at y0 +
            // 40.
            int y = vertical ? y0 + (slots - 1 - i) * (cell + gap) : y0;

            boolean sel = i == ClientState.selected;
            g.fill(x, y, x + cell, y + cell, 0x66000000);
            g.renderOutline(x, y, cell, cell, sel ? accent : 0x55FFFFFF);

            // Indices past the list read as empty, so they get a background and outline but no
            // letter.
            String id = i < ClientState.bar.size() ? ClientState.bar.get(i) : "";
            if (!id.isEmpty()) {
                AbilityType t = AbilityType.byId(id);
                // An id with no AbilityType shows "?" instead of a letter.
                String tag = t == null ? "?" : t.display.substring(0, 1);
                g.pose().pushPose();
                // Moves to the cell centre, 2.5 pixels higher to allow for the font's height once
                // scaled by 0.55.
                g.pose().translate(x + cell / 2f, y + cell / 2f - 2.5f, 0);
                g.pose().scale(0.55f, 0.55f, 1f);
                g.drawCenteredString(mc.font, tag, 0, 0, accent);
                g.pose().popPose();
            }
        }

        // Selected ability name, just OUTSIDE the bar.
        String sel = ClientState.selectedAbility();
        if (!sel.isEmpty()) {
            AbilityType t = AbilityType.byId(sel);
            if (t != null) {
                if (vertical) {
                    // Places the label 3 pixels below the column: y0 + slots * 10 + 3.
                    int labelY = y0 + slots * (cell + gap) + 3;
                    g.pose().pushPose();
                    // On the right edge the label starts 60 pixels left of the column so the text
                    // runs toward the screen centre.
                    g.pose().translate(ClientState.barPos == 1 ? x0 : (x0 - 60), labelY, 0);
                    g.pose().scale(0.62f, 0.62f, 1f);
                    g.drawString(mc.font, t.display, 0, 0, accent, false);
                    g.pose().popPose();
                } else {
                    g.pose().pushPose();
                    // In the horizontal layout the name is centred on the screen, 9 pixels above
                    // the slots.
                    g.pose().translate(screenW / 2f, y0 - 9, 0);
                    g.pose().scale(0.62f, 0.62f, 1f);
                    g.drawCenteredString(mc.font, t.display, 0, 0, accent);
                    g.pose().popPose();
                }
            }
        }
    }
}
