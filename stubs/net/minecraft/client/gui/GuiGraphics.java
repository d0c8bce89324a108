// Stand-in for Minecraft's GuiGraphics: draws into a java.awt image at the GUI scale, through the
// pose stack's transform. Text reads section-sign colour codes; a text colour with no alpha is opaque.
package net.minecraft.client.gui;

import java.awt.geom.AffineTransform;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

public class GuiGraphics {
    private static final int[] CODES = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final Graphics2D g2;
    private final int scale, width, height;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int scale, int width, int height) {
        this.g2 = image.createGraphics();
        this.scale = scale;
        this.width = width;
        this.height = height;
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    private void transform() {
        Matrix4f m = pose.last().pose();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        // Only the pose's 2D scale, shear and translation reach AWT, so z and depth are dropped,
        // unlike Minecraft's full 4x4 transform of each vertex.
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g2.setTransform(t);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        transform();
        g2.setColor(new Color(color, true));
        g2.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public void renderOutline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public int drawString(Font font, String s, int x, int y, int color) { return drawString(font, s, x, y, color, true); }

    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) text(font, s, x + 1, y + 1, color, true);
        return text(font, s, x, y, color, false);
    }

    public void drawCenteredString(Font font, String s, int x, int y, int color) {
        drawString(font, s, x - font.width(s) / 2, y, color);
    }

    /** Draws run by run, each § code changing the colour (format codes are read and not drawn); a shadow is a quarter as bright. */
    private int text(Font font, String s, int x, int y, int color, boolean shadow) {
        transform();
        g2.setFont(font.awt);
        float at = x;
        int alpha = color & 0xFF000000, rgb = color;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= s.length(); i++) {
            boolean code = i < s.length() - 1 && s.charAt(i) == '\u00a7';
            if (i == s.length() || code) {
                g2.setColor(new Color(shadow ? (rgb & 0xFF000000) | ((rgb & 0xFCFCFC) >> 2) : rgb, true));
                g2.drawString(run.toString(), at, y + 7);
                at += font.width(run.toString());
                run.setLength(0);
                if (code) {
                    int c = Character.digit(s.charAt(++i), 16);
                    // Format codes such as l (bold) give no digit and only end the run, so no bold
                    // or italic is drawn, while Minecraft draws them. An r resets to the passed
                    // colour.
                    if (c >= 0) rgb = alpha | CODES[c];
                    else if (s.charAt(i) == 'r') rgb = color;
                }
            } else {
                run.append(s.charAt(i));
            }
        }
        return (int) at;
    }
}
