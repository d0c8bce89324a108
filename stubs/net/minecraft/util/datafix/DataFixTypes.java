// Stand-in for Minecraft's DataFixTypes: the saved-data fixer kind (none are applied).
package net.minecraft.util.datafix;

public enum DataFixTypes { SAVED_DATA }
