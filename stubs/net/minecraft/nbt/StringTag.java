// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    /**
     * Null is accepted; Minecraft rejects it.
     */
    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String s) { return new StringTag(s); }

    public String getAsString() { return value; }

    @Override public byte getId() { return 8; }
}
