// Stand-in for Minecraft's numeric NBT tags (byte, int, double) in one class.
package net.minecraft.nbt;

final class NumericTag implements Tag {
    final byte id;
    final Number value;

    NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    @Override public byte getId() { return id; }
}
