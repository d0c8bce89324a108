// Stand-in for Minecraft's MutableComponent: literal text with an optional style prefix.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private String style = "";

    MutableComponent(String text) { this.text = text; }

    public MutableComponent withStyle(ChatFormatting f) {
        style += f;
        return this;
    }

    @Override public String getString() { return text; }

    @Override public String toString() { return style + text; }
}
