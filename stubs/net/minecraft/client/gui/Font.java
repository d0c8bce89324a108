// Stand-in for Minecraft's Font: an AWT font at the GUI's 8-pixel size; section-sign codes take no width.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);

    public int width(String s) { return (int) Math.ceil(awt.getStringBounds(strip(s), frc).getWidth()); }

    static String strip(String s) { return s.replaceAll("\u00a7.", ""); }
}
