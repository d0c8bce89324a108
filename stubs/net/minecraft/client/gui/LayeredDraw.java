// Stand-in for Minecraft's LayeredDraw: named HUD layers drawn in order.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LayeredDraw {
    @FunctionalInterface
    public interface Layer { void render(GuiGraphics g, float partialTick); }

    private final Map<ResourceLocation, Layer> layers = new LinkedHashMap<>();

    public LayeredDraw add(ResourceLocation id, Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public Map<ResourceLocation, Layer> layers() { return layers; }

    /**
     * Unlike Minecraft, no depth step separates successive layers.
     */
    public void render(GuiGraphics g, float partialTick) { layers.values().forEach(l -> l.render(g, partialTick)); }
}
