// Stand-in for Minecraft's GameType: the game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public static GameType byName(String s) {
        // An unknown name gives null here, while Minecraft falls back to survival.
        for (GameType g : values()) if (g.name().equalsIgnoreCase(s)) return g;
        return null;
    }
}
