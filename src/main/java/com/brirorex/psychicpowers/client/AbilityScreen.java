package com.brirorex.psychicpowers.client;

import com.brirorex.psychicpowers.data.AbilityType;
import com.brirorex.psychicpowers.data.Hue;
import com.brirorex.psychicpowers.net.AbilityPacket;
import com.brirorex.psychicpowers.net.Net;
import com.brirorex.psychicpowers.net.SetSlotPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

/** The ability menu. Three jobs in one panel:
 *   - read your level, XP and psychic energy,
 *   - place abilities on the bar (click a row, then a slot to place it),
 *   - toggle the two arm-locks and see where the bar sits.
 *  Opening it does not pause the world. The list scrolls so it never spills
 *  past the panel, and detail text wraps instead of running off the end. */
public class AbilityScreen extends Screen {

    private String picked = "";     // the ability chosen in the list, awaiting a slot
    private String hovered = "";    // the ability under the mouse, for the detail panel

    // Geometry, laid out by init() so it adapts to the window.
    private int panelX, panelY, panelW, panelH;
    private int listX, listY, listW, rowH = 13;
    private int scroll = 0;             // first visible ability
    private boolean scrollInit = false;
    private int visibleRows = 8;        // how many abilities fit between listY and the presets
    private int infoX, infoW, presetY, slotY;

    public AbilityScreen() {
        super(Component.literal("Psychic Powers"));
    }

    @Override
    protected void init() {
        // The panel shrinks with small windows; panelH leaves 90 px of height free for the slot
        // strip and hint below it.
        panelW = Math.min(340, this.width - 24);
        panelH = Math.min(210, this.height - 90);
        panelX = (this.width - panelW) / 2;
        panelY = 26;

        listX = panelX + 8;
        listW = 132;
        listY = panelY + 34;

        // The list fills the column down to the preset block, so a long roster
        // scrolls inside it instead of overrunning the screen.
        presetY = panelY + panelH - 40;
        // Rows that fit above the presets, less a 4 px margin, but never under 4. Example: panelH
        // 210 gives presetY = panelY + 170, (136 - 4) / 13 = 10 rows.
        visibleRows = Math.max(4, ((presetY - listY) - 4) / rowH);

        infoX = listX + listW + 10;
        infoW = panelW - listW - 26;

        // The slot strip sits 18 px under the panel, outside it, so mouseClicked must use this
        // same slotY.
        slotY = panelY + panelH + 18;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.renderBackground(g, mouseX, mouseY, partial);
        Hue hue = Hue.byId(ClientState.hue);
        int accent = (hue.glows() ? hue.rgb | 0xFF000000 : 0xFFE8ECF2);
        int dim = 0xFF6A7280;
        // Cleared each frame so the detail pane falls back to the picked ability once the mouse
        // leaves the list.
        hovered = "";

        // Panel frame with a thin accent rule along the top.
        panel(g, panelX, panelY, panelW, panelH, accent);
        g.drawString(font, "PSYCHIC POWERS", panelX + 8, panelY + 7, accent, false);

        String lv = "Level " + ClientState.level;
        g.drawString(font, lv, panelX + panelW - 8 - font.width(lv), panelY + 7, 0xFFB8C0CC, false);

        // XP bar, then energy under it.
        int xw = panelW - 16;
        // A non-positive xpNeeded draws an empty bar instead of dividing by zero; the ratio is
        // clamped to 0..1 so overflowing XP never draws past the track. Example: xw 324, xp 30 of
        // 60 gives a 162 px fill.
        int xf = ClientState.xpNeeded <= 0 ? 0
                : (int)(xw * Math.max(0f, Math.min(1f, (float) ClientState.xp / ClientState.xpNeeded)));
        g.fill(panelX + 8, panelY + 19, panelX + 8 + xw, panelY + 21, 0xFF23262E);
        if (xf > 0) g.fill(panelX + 8, panelY + 19, panelX + 8 + xf, panelY + 21, accent);

        int ef = ClientState.maxEnergy <= 0 ? 0
                : (int)(xw * Math.max(0f, Math.min(1f, ClientState.energy / ClientState.maxEnergy)));
        g.fill(panelX + 8, panelY + 24, panelX + 8 + xw, panelY + 28, 0xFF16181D);
        if (ef > 0) g.fill(panelX + 8, panelY + 24, panelX + 8 + ef, panelY + 28, accent);
        String en = (int) ClientState.energy + "/" + ClientState.maxEnergy;
        small(g, en, panelX + panelW - 8 - (int)(font.width(en) * 0.62f), panelY + 23, 0xFF8A93A0);

        // Ability list (scrolls; each row: dot, name, energy cost).
        AbilityType[] all = AbilityType.values();
        // Zero when every ability fits, which also hides the scrollbar and keeps the barY division
        // from seeing zero.
        int maxScroll = Math.max(0, all.length - visibleRows);
        // Runs once per screen instance, after the first frame knows how many rows fit.
        if (!scrollInit) {                       // open scrolled to the end of the list
            scroll = maxScroll;
            scrollInit = true;
        }
        // Clamped every frame because mouseScrolled changes scroll without any bounds.
        scroll = Math.max(0, Math.min(maxScroll, scroll));

        int y = listY;
        for (int i = scroll; i < all.length && i < scroll + visibleRows; i++) {
            AbilityType a = all[i];
            boolean unlocked = ClientState.level >= a.unlockLevel;
            boolean sel = a.id.equals(picked);
            boolean row_hover = mouseX >= listX && mouseX < listX + listW && mouseY >= y && mouseY < y + rowH;
            if (row_hover) hovered = a.id;

            if (sel) g.fill(listX, y, listX + listW, y + rowH, (accent & 0x00FFFFFF) | 0x33000000);
            else if (row_hover) g.fill(listX, y, listX + listW, y + rowH, 0x22FFFFFF);

            // The dot shows at a glance which abilities are unlocked.
            int dot = unlocked ? (sel ? accent : 0xFF8891A0) : 0xFF3A3F49;
            g.fill(listX + 4, y + 5, listX + 8, y + 9, dot);

            int name_color = !unlocked ? 0xFF565C66 : (sel ? accent : 0xFFD2D8E0);
            // Names can outrun the list width; fit() squeezes them.
            fit(g, a.display, listX + 13, y + 3, listW - 40, name_color);

            // Right column: the unlock level while locked, else the energy cost (AUTO for split).
            String right = !unlocked ? "L" + a.unlockLevel
                    : ("split".equals(a.id) ? "AUTO" : String.valueOf(a.energy));
            small(g, right, listX + listW - 6 - (int)(font.width(right) * 0.62f), y + 4,
                    unlocked ? ("split".equals(a.id) ? 0xFF6FC98A : 0xFF7E8794) : 0xFF4E545E);

            y += rowH;
        }

        // Scrollbar, only when there is something to scroll.
        if (maxScroll > 0) {
            int trackH = visibleRows * rowH;
            // The thumb is proportional to the visible share, at least 8 px. Example: 10 of 20
            // rows over a 130 px track gives 65 px.
            int barH = Math.max(8, trackH * visibleRows / all.length);
            // Moves the thumb from the track top at scroll 0 to the bottom at maxScroll.
            int barY = listY + (trackH - barH) * scroll / maxScroll;
            g.fill(listX + listW - 2, listY, listX + listW, listY + trackH, 0xFF20242C);
            g.fill(listX + listW - 2, barY, listX + listW, barY + barH, accent);
        }

        // Detail pane for whatever is hovered, else whatever is picked.
        String show = !hovered.isEmpty() ? hovered : picked;
        AbilityType det = AbilityType.byId(show);
        g.fill(infoX, listY, infoX + infoW, presetY - 8, 0x33000000);
        if (det != null) {
            // Title scales to fit the width rather than running off the edge.
            fit(g, det.display, infoX + 6, listY + 4, infoW - 12, accent);
            int ty = listY + 18;
            for (String line : wrap(det.blurb, infoW - 12)) {
                small(g, line, infoX + 6, ty, 0xFFAEB6C2);
                ty += 8;
            }
            ty += 4;
            if ("split".equals(det.id)) {
                small(g, "Automatic - defends on its own", infoX + 6, ty, 0xFF6FC98A); ty += 8;
                small(g, "Energy   " + det.energy, infoX + 6, ty, 0xFF8891A0); ty += 8;
            } else {
                small(g, "Energy   " + det.energy + (det.sustained() ? " / sec" : ""), infoX + 6, ty, 0xFF8891A0); ty += 8;
            }
            small(g, "Cooldown " + (det.cooldownMs == 0 ? "none" : (det.cooldownMs / 1000.0) + "s"), infoX + 6, ty, 0xFF8891A0); ty += 8;
            small(g, "Unlocks  level " + det.unlockLevel, infoX + 6, ty, 0xFF8891A0);
        } else {
            small(g, "Hover an ability to read it.", infoX + 6, listY + 6, 0xFF6E7682);
        }

        // Presets: the two arm-locks and the bar position.
        int pcol = infoX + 6;
        g.fill(pcol, presetY - 6, infoX + infoW, presetY - 5, 0xFF2A2E36);
        small(g, "\u00a77PRESETS", pcol, presetY - 2, 0xFF8891A0);
        check(g, pcol, presetY + 8,  "Right arm", ClientState.armRight, accent, mouseX, mouseY);
        check(g, pcol, presetY + 20, "Left arm",  ClientState.armLeft,  accent, mouseX, mouseY);
        small(g, "Bar: " + posName() + "  (,)", pcol, presetY + 33, 0xFF6E7682);

        // Hotbar slot strip, centred, one cell per slot you own.
        int slots = ClientState.slots();
        int cell = 22, gap = 3;
        // With zero slots this is -3; slots() never returns fewer than 4.
        int total = slots * cell + (slots - 1) * gap;
        int x0 = this.width / 2 - total / 2;
        for (int i = 0; i < slots; i++) {
            int x = x0 + i * (cell + gap);
            boolean hover = mouseX >= x && mouseX < x + cell && mouseY >= slotY && mouseY < slotY + cell;
            g.fill(x, slotY, x + cell, slotY + cell, hover ? 0xAA000000 : 0x88000000);
            g.renderOutline(x, slotY, cell, cell,
                    i == ClientState.selected ? accent : (hover ? 0xFF8891A0 : 0xFF3A3F49));
            // The bar can hold fewer entries than slots(), so missing entries draw as empty cells.
            String in = i < ClientState.bar.size() ? ClientState.bar.get(i) : "";
            if (!in.isEmpty()) {
                AbilityType a = AbilityType.byId(in);
                if (a != null) {
                    g.fill(x + 4, slotY + 4, x + cell - 4, slotY + cell - 4, (accent & 0x00FFFFFF) | 0x55000000);
                    // Assumes display is non-empty; an empty name would throw here.
                    String letter = a.display.substring(0, 1);
                    g.drawCenteredString(font, letter, x + cell / 2, slotY + cell / 2 - 4, accent);
                }
            }
            small(g, String.valueOf(i + 1), x + 2, slotY + cell - 7, 0xFF5E656F);
        }

        String hint = picked.isEmpty()
                ? "\u00a78pick an ability, then a slot  \u00b7  right-click a slot to clear it"
                : "\u00a77" + name(picked) + " \u00a78selected  \u00b7  click a slot to place it";
        g.drawCenteredString(font, hint, this.width / 2, slotY + cell + 6, 0xFF8891A0);

        // Drawn last so the screen's widgets land on top of the panel.
        super.render(g, mouseX, mouseY, partial);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // One row per wheel event, whatever the delta's size; render() clamps the result.
        scroll -= (int) Math.signum(dy);     // up moves toward the start of the list
        return true;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Ability rows.
        AbilityType[] all = AbilityType.values();
        int y = listY;
        // Hit-testing walks the same visible window and row height as render(), so the two must
        // stay in step.
        for (int i = scroll; i < all.length && i < scroll + visibleRows; i++) {
            AbilityType a = all[i];
            if (mx >= listX && mx < listX + listW && my >= y && my < y + rowH) {
                // Clicking a locked row is still consumed but leaves the pick unchanged.
                if (ClientState.level >= a.unlockLevel) picked = a.id;
                return true;
            }
            y += rowH;
        }

        // Arm-lock checkboxes (each flips on its own toggle packet).
        int pcol = infoX + 6;
        // The hit columns match check()'s 11 px rows at presetY + 8 and + 20.
        if (mx >= pcol && mx < infoX + infoW) {
            if (my >= presetY + 8 && my < presetY + 19) {
                Net.CHANNEL.send(new AbilityPacket("arm_right"), PacketDistributor.SERVER.noArg());
                // Flipped locally so the checkbox answers at once; the next sync overwrites it
                // with the server's value.
                ClientState.armRight = !ClientState.armRight;      // optimistic until the next sync
                return true;
            }
            if (my >= presetY + 20 && my < presetY + 31) {
                Net.CHANNEL.send(new AbilityPacket("arm_left"), PacketDistributor.SERVER.noArg());
                ClientState.armLeft = !ClientState.armLeft;
                return true;
            }
        }

        // Slot strip: mirrors the geometry used in render().
        int slots = ClientState.slots();
        int cell = 22, gap = 3;
        int total = slots * cell + (slots - 1) * gap;
        int x0 = this.width / 2 - total / 2;
        if (my >= slotY && my < slotY + cell) {
            for (int i = 0; i < slots; i++) {
                int x = x0 + i * (cell + gap);
                if (mx >= x && mx < x + cell) {
                    // Right-click clears the slot; any other button places the picked ability,
                    // and with none picked yet it leaves the slot as it is.
                    if (button != 1 && picked.isEmpty()) return true;
                    Net.CHANNEL.send(new SetSlotPacket(i, button == 1 ? "" : picked),
                            PacketDistributor.SERVER.noArg());
                    return true;
                }
            }
        }

        return super.mouseClicked(mx, my, button);
    }

    // ---- little painters ----

    private void panel(GuiGraphics g, int x, int y, int w, int h, int accent) {
        g.fill(x, y, x + w, y + h, 0xE0101218);
        g.renderOutline(x, y, w, h, 0xFF2C313A);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, (accent & 0x00FFFFFF) | 0x44000000);
    }

    private void check(GuiGraphics g, int x, int y, String label, boolean on, int accent, int mx, int my) {
        boolean hover = mx >= x && mx < x + 130 && my >= y && my < y + 11;
        g.fill(x, y, x + 9, y + 9, 0xFF16181D);
        g.renderOutline(x, y, 9, 9, on ? accent : (hover ? 0xFF8891A0 : 0xFF3A3F49));
        if (on) g.fill(x + 2, y + 2, x + 7, y + 7, accent);
        g.drawString(font, label, x + 13, y + 1, on ? 0xFFD2D8E0 : (hover ? 0xFFB0B8C2 : 0xFF7E8794), false);
    }

    /** Small text drawn at 0.62 scale through pose(). */
    private void small(GuiGraphics g, String s, int x, int y, int col) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.62f, 0.62f, 1f);
        g.drawString(font, s, 0, 0, col, false);
        g.pose().popPose();
    }

    /** Normal-size text squeezed horizontally to fit a width. Never stretched,
     *  and never more than 1:1. */
    private void fit(GuiGraphics g, String s, int x, int y, int maxW, int col) {
        int w = font.width(s);
        // Only shrinks: sc is 1 unless the text is wider than maxW. Example: 160 px text in 92 px
        // gives 0.575.
        float sc = w > maxW ? (float) maxW / w : 1f;
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(sc, 1f, 1f);
        g.drawString(font, s, 0, 0, col, false);
        g.pose().popPose();
    }

    /** Word-wraps to the panel width at small scale. */
    private List<String> wrap(String text, int widthPx) {
        // Characters per line, estimated from the width of "m" at 0.62 scale, at least 10.
        // Counting characters rather than measuring means proportional text may wrap early.
        int per = Math.max(10, (int)(widthPx / (font.width("m") * 0.62f)));
        ArrayList<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String w : text.split(" ")) {
            // The +1 counts the joining space. A single word longer than the limit still goes on
            // its own line, and if the first word is too long an empty line is added before it.
            if (line.length() + w.length() + 1 > per) {
                out.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(w);
        }
        if (line.length() > 0) out.add(line.toString());
        return out;
    }

    private static String name(String id) {
        AbilityType a = AbilityType.byId(id);
        // Unknown ids show as the raw id, not null.
        return a == null ? id : a.display;
    }

    private static String posName() {
        return switch (ClientState.barPos) {
            case 1 -> "left";
            case 2 -> "right";
            default -> "above hotbar";
        };
    }
}
