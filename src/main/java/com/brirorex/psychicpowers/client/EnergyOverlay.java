/*
 * Draws a small energy bar in the upper-left of the HUD as a client GUI overlay layer, registered
 * when the mod bus fires the layer event. Each frame the layer reads ClientState's awakened flag,
 * hue, energy, maxEnergy and burnout flag. It draws nothing while there is no player, the GUI is
 * hidden, or the player is not awakened. Otherwise it draws a black border, a dark backing, a fill
 * proportional to energy, an optional pulsing red wash, and a shrunken text label under the bar.
 */
package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.PsychicPowers;
import com.brirorex.psychicpowers.data.Hue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Upper-left energy bar. */
@Mod.EventBusSubscriber(modid = PsychicPowers.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EnergyOverlay {

    // Placed in the upper-left corner; the label sits just below the bar.
    private static final int X = 8;
    private static final int Y = 8;
    /**
     * Full-energy width in pixels; the filled part is this width times the energy fraction,
     * truncated.
     */
    private static final int BAR_W = 74;
    private static final int BAR_H = 6;

    private EnergyOverlay() {}

    @SubscribeEvent
    public static void addLayers(AddGuiOverlayLayersEvent event) {
        // The layer is keyed by the mod namespace plus "energy_bar", and the lambda ignores the
        // partial-tick argument.
        event.getLayeredDraw().add(
                ResourceLocation.fromNamespaceAndPath(PsychicPowers.MODID, "energy_bar"),
                (g, delta) -> draw(g, g.guiWidth(), g.guiHeight()));
    }

    private static void draw(GuiGraphics g, int screenW, int screenH) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        if (!ClientState.awakened) return;

        Hue hue = Hue.byId(ClientState.hue);
        // OR-ing 0xFF000000 forces full alpha whatever the top byte of rgb holds; hues that don't
        // glow fall back to opaque white.
        int fill = hue.glows() ? (0xFF000000 | hue.rgb) : 0xFFFFFFFF;
        // A non-positive max yields an empty bar instead of a division by it, and the ratio is
        // clamped to 0..1 so the fill never leaves the backing.
        float frac = ClientState.maxEnergy <= 0 ? 0f
                : Math.max(0f, Math.min(1f, ClientState.energy / ClientState.maxEnergy));

        // backing
        g.fill(X - 1, Y - 1, X + BAR_W + 1, Y + BAR_H + 1, 0xFF000000);
        g.fill(X, Y, X + BAR_W, Y + BAR_H, 0xFF141418);
        // For example, a fraction of 0.75 gives 74 * 0.75 = 55.5, which truncates to 55 pixels.
        int w = (int) (BAR_W * frac);
        // With a zero width, both the fill and the one-pixel top sheen are skipped.
        if (w > 0) {
            g.fill(X, Y, X + w, Y + BAR_H, fill);
            g.fill(X, Y, X + w, Y + 1, 0x66FFFFFF | (fill & 0xFFFFFF)); // sheen
        }
        // burnout flicker
        if (ClientState.burntOut) {
            // With a step of 0.35 radians per tick, alpha swings between 30 and 150 over about 18
            // ticks; the clamp below keeps it within one byte before it is shifted into the alpha
            // slot.
            int a = (int) (90 + 60 * Math.sin(mc.player.tickCount * 0.35));
            g.fill(X, Y, X + BAR_W, Y + BAR_H, (Math.max(0, Math.min(255, a)) << 24) | 0xA01818);
        }

        // While burnt out, the numbers are replaced by text using the red formatting code;
        // otherwise energy is truncated, e.g. "37 / 50".
        String label = ClientState.burntOut
                ? "\u00a7cburnt out"
                : ((int) ClientState.energy + " / " + ClientState.maxEnergy);
        // Push and pop keep the translate and scale local to the label, which is drawn 2 pixels
        // under the bar at 62% size.
        g.pose().pushPose();
        g.pose().translate(X, Y + BAR_H + 2, 0);
        g.pose().scale(0.62f, 0.62f, 1f);
        g.drawString(mc.font, label, 0, 0, 0xB0B8C2, true);
        g.pose().popPose();
    }
}
