package com.brirorex.psychicpowers.data;

import net.minecraft.ChatFormatting;

/**
 * Your hue - the shade of your aura. Each one carries a damage bonus, a
 * cooldown cut and a loot chance; Black also draws no energy.
 */
public enum Hue {
    /**
     * Arguments are id, chat colour, 0xRRGGBB aura colour, damage bonus, cooldown cut and loot
     * chance.
     */
    NONE("", ChatFormatting.WHITE, 0xFFFFFF, 0, 0, 0),
    RED("red", ChatFormatting.DARK_RED, 0xD82828, 0.05, 0.05, 0.075f),
    BLUE("blue", ChatFormatting.BLUE, 0x326EEB, 0.05, 0.05, 0.075f),
    YELLOW("yellow", ChatFormatting.YELLOW, 0xF0E13C, 0.05, 0.05, 0.075f),
    ORANGE("orange", ChatFormatting.GOLD, 0xF59623, 0.05, 0.05, 0.075f),
    PURPLE("purple", ChatFormatting.DARK_PURPLE, 0xA546E6, 0.15, 0.15, 0.05f),
    GREEN("green", ChatFormatting.GREEN, 0x46D75A, 0.15, 0.15, 0.05f),
    /**
     * A cooldown cut of 1.0 makes cooldown() zero, so Black has no cooldowns at all.
     */
    BLACK("black", ChatFormatting.DARK_GRAY, 0x141414, 0.40, 1.0, 0.005f);

    public final String id;
    public final ChatFormatting colour;
    public final int rgb;
    /** +% ability strength (0.10 = +10%). */
    public final double damageBonus;
    /** Fraction of each ability's cooldown that is shaved off (1.0 removes it entirely). */
    public final double cooldownCut;
    /** Loot chance tied to this hue. */
    public final float lootChance;

    Hue(String id, ChatFormatting colour, int rgb, double damageBonus, double cooldownCut, float lootChance) {
        this.id = id;
        this.colour = colour;
        this.rgb = rgb;
        this.damageBonus = damageBonus;
        this.cooldownCut = cooldownCut;
        this.lootChance = lootChance;
    }

    public boolean glows() { return this != NONE; }

    /** Black alone draws no energy. */
    public boolean infiniteEnergy() { return this == BLACK; }

    /** Multiplier applied to an ability's damage. */
    public double damage() { return 1.0 + damageBonus; }

    /**
     * Clamped so a cut above 1.0 could never give a negative multiplier; Purple's 0.15 gives 0.85.
     */
    public double cooldown() { return Math.max(0.0, 1.0 - cooldownCut); }

    /** The aura colour as floats. */
    public float red() { return ((rgb >> 16) & 0xFF) / 255f; }
    public float green() { return ((rgb >> 8) & 0xFF) / 255f; }
    public float blue() { return (rgb & 0xFF) / 255f; }

    /**
     * Matching ignores case, and null, empty or unknown ids all fall back to NONE.
     */
    public static Hue byId(String id) {
        if (id == null || id.isEmpty()) return NONE;
        for (Hue h : values()) if (h.id.equalsIgnoreCase(id)) return h;
        return NONE;
    }

    /** The name a player sees in chat ("Red"), not the bare key. */
    public String display() {
        if (this == NONE) return "None";
        // Only the first letter is upper-cased: "purple" becomes "Purple".
        return id.substring(0, 1).toUpperCase() + id.substring(1);
    }
}
