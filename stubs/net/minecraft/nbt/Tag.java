// Stand-in for Minecraft's NBT Tag: a typed value in a saved compound.
package net.minecraft.nbt;

public interface Tag {
    byte getId();
}
