// Stand-in for Minecraft's Screen: sized on open; pauses the game unless it says otherwise; Escape closes it.
package net.minecraft.client.gui.screens;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft mc, int width, int height) {
        this.minecraft = mc;
        this.font = mc.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    /** The stand-in's screens carry no widgets of their own, so there is nothing more to draw. */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { g.fill(0, 0, width, height, 0xC0101010); }

    public boolean isPauseScreen() { return true; }

    public boolean mouseClicked(double x, double y, int button) { return false; }

    public boolean mouseScrolled(double x, double y, double dx, double dy) { return false; }

    /**
     * Escape here calls setScreen(null) directly; Minecraft's Screen first checks shouldCloseOnEsc
     * and closes through onClose.
     */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key != GLFW.GLFW_KEY_ESCAPE) return false;
        minecraft.setScreen(null);
        return true;
    }
}
