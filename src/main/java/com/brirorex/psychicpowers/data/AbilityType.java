/*
 * Fixes the catalogue of abilities, each with a string key, a display name, an unlock level, a
 * cooldown in milliseconds, an energy cost and a description. Lookups by key scan the constants in
 * order, and cooldownOf and energyOf give 0 for a key that matches nothing. Declaration order also
 * decides what PowerData.fillDefault picks.
 */
package com.brirorex.psychicpowers.data;

/** Every ability, in the order the default bar fills them. */
public enum AbilityType {
    /**
     * Arguments run id, display, unlockLevel, cooldownMs, energy, blurb: Control unlocks at level
     * 1, has no cooldown and costs 10.
     */
    CONTROL("control", "Psychic Control", 1, 0, 10,
        "Take hold of whatever you look at. Items come to your hand; anything living is caught where it stands. No wait between uses - it simply costs a little each time."),
    FLIGHT("flight", "Flight", 1, 0, 5,
        "Leave the ground. Carries momentum, so turning sweeps you round. Drains while airborne."),
    FORCEFIELD("forcefield", "Forcefield", 1, 5000, 10,
        "A sphere that simply refuses. Nothing lands on you while it holds. Drains while up."),
    BACKGROUND("background", "Ground Manipulation", 2, 2000, 150,
        "Sweep your gaze across the ground for a second; everything you touched rises in pillars, then sinks back."),
    VOLLEY("volley", "Telekinetic Volley", 3, 3000, 20,
        "Tear blocks loose and hold them in front of you. They block what comes at you, and fire one at a time. Cost is per block torn out."),
    CRUSH("crush", "Crush", 3, 8000, 150,
        "Take the head clean off. Kills instantly - but the dragon, warden and wither shrug it off."),
    EARTH_CRUSH("earth_crush", "Earth Crush", 3, 3000, 200,
        "Slam the ground from both sides of a mob into it. Fifty damage up front, walls you can see."),
    BURY("bury", "Bury", 2, 4000, 100,
        "Wrap a mob or player in the blocks around them - a prison of earth for a few seconds."),
    SPLIT("split", "Split", 4, 6000, 200,
        "Cut clean in half anything on a collision course with you. Automatic - it simply defends."),
    DIVERSION("diversion", "Diversion", 4, 8000, 250,
        "Freeze incoming projectiles and items in front of you - up to fifteen - and steer them with your aim."),
    DESCENDANT("descendant", "Earth's Descendant", 10, 6000, 300,
        "Long shards of the surrounding stone run a body through, one after another."),
    HEIGHTENED("heightened", "Heightened", 3, 120000, 300,
        "One minute of everything at once."),
    SLICE("slice", "Forceful Slice", 6, 1000, 150,
        "A cut that parts whatever it meets. Hold V instead and it takes the landscape itself apart."),
    SPHERE("sphere", "Sphere of Damnation", 5, 30000, 500,
        "Tear a sphere of earth out of the ground and hold it overhead until you loose it. It craters whatever it lands on.");

    /**
     * The key stored in bar slots and saved data; byId compares it exactly, case-sensitive, unlike
     * Hue.byId.
     */
    public final String id;
    public final String display;
    public final int unlockLevel;
    /**
     * Milliseconds, so Heightened's 120000 is two minutes and Flight's 0 means no wait.
     */
    public final long cooldownMs;
    public final int energy;
    public final String blurb;

    AbilityType(String id, String display, int unlockLevel, long cooldownMs, int energy, String blurb) {
        this.id = id;
        this.display = display;
        this.unlockLevel = unlockLevel;
        this.cooldownMs = cooldownMs;
        this.energy = energy;
        this.blurb = blurb;
    }

    /** Sustained abilities stay up and drain energy while active, rather than firing once. */
    public boolean sustained() {
        // Only these two constants count as sustained; every other ability reports false.
        return this == FLIGHT || this == FORCEFIELD;
    }

    public static AbilityType byId(String id) {
        // A null or unknown id matches no constant and yields null, so callers must check before
        // dereferencing.
        for (AbilityType a : values()) if (a.id.equals(id)) return a;
        return null;
    }

    public static long cooldownOf(String id) {
        AbilityType a = byId(id);
        // An unknown id reads as zero cooldown rather than failing, and energyOf below likewise
        // reads as zero cost.
        return a == null ? 0 : a.cooldownMs;
    }

    public static int energyOf(String id) {
        AbilityType a = byId(id);
        return a == null ? 0 : a.energy;
    }
}
