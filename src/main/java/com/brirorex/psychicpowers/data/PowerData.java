package com.brirorex.psychicpowers.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Everything this mod remembers per player, in one saved map keyed by UUID,
 * so a reset or a restore touches the whole player through a single call.
 */
public class PowerData extends SavedData {

    public static final String NAME = "psychicpowers";

    /** The bar starts at 4 slots and grows one per power level, topping out at 8. */
    public static final int SLOTS_BASE = 4;
    public static final int SLOTS_MAX = 8;

    private final Map<UUID, Boolean> awakened = new HashMap<>();
    private final Map<UUID, Integer> level = new HashMap<>();
    private final Map<UUID, String> hue = new HashMap<>();
    private final Map<UUID, List<String>> bar = new HashMap<>();
    private final Map<UUID, Double> luck = new HashMap<>();
    private final Map<UUID, Integer> xp = new HashMap<>();
    /** Per-player switches, keyed "uuid|name". */
    private final Map<String, Boolean> toggles = new HashMap<>();
    /** Which of the three bars is up. */
    private final Map<UUID, Integer> barPos = new HashMap<>();
    /** Energy held. Absent counts as ENERGY_BASE. */
    private final Map<UUID, Double> energy = new HashMap<>();
    /** End tick of a burnout. Absent, or in the past, means none. */
    private final Map<UUID, Long> burnout = new HashMap<>();

    /** Energy capacity before any level bonus. */
    public static final int ENERGY_BASE = 1000;
    /** Capacity bonus granted for each five power levels. */
    public static final int ENERGY_PER_5_LEVELS = 500;
    /** Regeneration per second at level 1... */
    public static final double ENERGY_REGEN_BASE = 10.0;
    /** ...plus this for every level above it. */
    public static final double ENERGY_REGEN_PER_LEVEL = 3.0;
    /** Ten seconds locked out. */
    public static final int BURNOUT_TICKS = 200;
    public static final int MAX_LEVEL = 30;

    // -- energy ------------------------------------------------------------------

    /** Energy regained per second; grows with level. */
    public double regenPerSecond(UUID id) {
        // Level 1 gives 10 per second; level 30 gives 10 + 29 × 3 = 97.
        return ENERGY_REGEN_BASE + (getLevel(id) - 1) * ENERGY_REGEN_PER_LEVEL;
    }

    public int maxEnergy(UUID id) {
        // Integer division steps the cap every fifth level: level 4 holds 1000, level 5 holds
        // 1500, level 30 holds 4000.
        return ENERGY_BASE + (getLevel(id) / 5) * ENERGY_PER_5_LEVELS;
    }

    public double getEnergy(UUID id) {
        // Stored energy above the current cap reads as the cap, for instance after setLevel lowers
        // the level.
        return Math.min(energy.getOrDefault(id, (double) ENERGY_BASE), maxEnergy(id));
    }

    public void setEnergy(UUID id, double v) {
        // Stored value is clamped to 0 through the cap, so over-spending never goes negative.
        energy.put(id, Math.max(0, Math.min(maxEnergy(id), v)));
        setDirty();
    }

    /** Burnt out until this tick passes. */
    public boolean isBurntOut(UUID id, long now) {
        Long until = burnout.get(id);
        // The end tick itself is no longer burnt out.
        return until != null && now < until;
    }

    public void startBurnout(UUID id, long now) {
        burnout.put(id, now + BURNOUT_TICKS);
        setDirty();
    }

    public long burnoutLeft(UUID id, long now) {
        Long until = burnout.get(id);
        return until == null ? 0 : Math.max(0, until - now);
    }

    // -- the bar's three planes ---------------------------------------------------

    /** Which of the three bars is up: 0, 1 or 2. */
    public int getBarPos(UUID id) {
        return barPos.getOrDefault(id, 0);
    }

    public void cycleBarPos(UUID id) {
        // Wraps 2 back to 0.
        barPos.put(id, (getBarPos(id) + 1) % 3);
        setDirty();
    }

    // -- power levels --------------------------------------------------------------

    /** XP needed to go from this level to the next, Minecraft-style (more each time). */
    public static int xpFor(int level) {
        // Level 1 needs 9, level 15 needs 37, level 16 needs 42, level 30 needs 112; the third
        // branch is never reached below MAX_LEVEL.
        if (level <= 15) return 2 * level + 7;
        if (level <= 30) return 5 * level - 38;
        return 9 * level - 158;
    }

    public int getXp(UUID id) { return xp.getOrDefault(id, 0); }

    /** Returns whether this crossed a level. Stops growing entirely at the top. */
    public boolean addXp(UUID id, int amount) {
        if (!isAwakened(id)) return false;
        int lv = getLevel(id);
        // At the cap XP is no longer stored, so a maxed player's XP stays where it stopped.
        if (lv >= MAX_LEVEL) return false;
        int now = xp.getOrDefault(id, 0) + amount;
        boolean levelled = false;
        // One large award can cross several levels; leftover XP carries into the next level. At
        // MAX_LEVEL the remainder is kept but never spent.
        while (lv < MAX_LEVEL && now >= xpFor(lv)) {
            now -= xpFor(lv);
            lv++;
            levelled = true;
        }
        xp.put(id, now);
        level.put(id, lv);
        setDirty();
        return levelled;
    }

    public static PowerData get(ServerLevel level) {
        // Always the overworld's storage, so it works from any dimension.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(PowerData::new, PowerData::load, null), NAME
        );
    }

    // -- awakening -----------------------------------------------------------------

    public boolean isAwakened(UUID id) { return awakened.getOrDefault(id, false); }
    public boolean isAwakened(Player p) { return isAwakened(p.getUUID()); }

    /** Grants the powers: level 1, a default bar if empty, and a full energy tank. */
    public void awaken(UUID id) {
        awakened.put(id, true);
        // An existing level is kept, so re-awakening after a restore does not reset progress.
        level.putIfAbsent(id, 1);
        // Luck only counts before awakening.
        luck.remove(id);
        if (getBar(id).isEmpty()) fillDefault(id);
        // Only fills the tank when no energy is recorded; a stored value survives re-awakening.
        energy.putIfAbsent(id, (double) maxEnergy(id));
        setDirty();
    }

    /** The default slot fill, so awakening always leaves you usable. */
    public void fillDefault(UUID id) {
        List<String> list = new ArrayList<>();
        int lv = getLevel(id);
        for (AbilityType a : AbilityType.values()) {
            // Takes abilities in enum order, skipping those above the level, until the slot count
            // is reached; at level 1 that is Control, Flight and Forcefield, only three, since
            // nothing else unlocks at 1, leaving a slot empty.
            if (a.unlockLevel <= lv && list.size() < slots(id)) list.add(a.id);
        }
        bar.put(id, list);
        setDirty();
    }

    /** Remove every trace of the powers - awakening, level, bar, hue, energy, xp, toggles. */
    public void strip(UUID id) {
        // Luck is left in place, so a stripped player keeps whatever luck was recorded before
        // awakening.
        awakened.remove(id);
        level.remove(id);
        hue.remove(id);
        bar.remove(id);
        energy.remove(id);
        burnout.remove(id);
        xp.remove(id);
        barPos.remove(id);
        // Prefix match on the UUID string also removes any toggle keyed by it.
        toggles.keySet().removeIf(k -> k.startsWith(id.toString()));
        setDirty();
    }

    // -- levels --------------------------------------------------------------------

    public int getLevel(UUID id) { return level.getOrDefault(id, 1); }
    /**
     * Levels below 1 are raised to 1; there is no upper clamp here, unlike addXp.
     */
    public void setLevel(UUID id, int lv) { level.put(id, Math.max(1, lv)); setDirty(); }

    // -- the bar -------------------------------------------------------------------

    /** Slots the bar currently has - grows with level, up to the cap. */
    public int slots(UUID id) {
        // Level 1 has 4 slots, level 5 reaches the cap of 8.
        return Math.min(SLOTS_MAX, SLOTS_BASE + Math.max(0, getLevel(id) - 1));
    }

    // -- hue -----------------------------------------------------------------------

    public String getHue(UUID id) { return hue.getOrDefault(id, ""); }

    public void setHue(UUID id, String h) {
        if (h == null || h.isEmpty()) hue.remove(id);
        else hue.put(id, h);
        setDirty();
    }

    public List<String> getBar(UUID id) {
        // Creates and stores an empty list for an unknown player, so callers may mutate the
        // result.
        return bar.computeIfAbsent(id, k -> new ArrayList<>());
    }

    /** Replace the whole bar. Extra entries beyond the slot count are dropped. */
    public void setBar(UUID id, List<String> abilities) {
        List<String> copy = new ArrayList<>(abilities);
        while (copy.size() > slots(id)) copy.remove(copy.size() - 1);
        bar.put(id, copy);
        setDirty();
    }

    public void setSlot(UUID id, int slot, String ability) {
        if (slot < 0 || slot >= slots(id)) return;
        List<String> list = getBar(id);
        while (list.size() <= slot) list.add("");
        list.set(slot, ability == null ? "" : ability);
        setDirty();
    }

    public String slotAt(UUID id, int slot) {
        List<String> list = getBar(id);
        return slot >= 0 && slot < list.size() ? list.get(slot) : "";
    }

    // -- luck ----------------------------------------------------------------------

    /** Luck only counts before awakening; awakened players always read zero. */
    public double getLuck(UUID id) {
        return isAwakened(id) ? 0 : luck.getOrDefault(id, 0.0);
    }

    public void addLuck(UUID id, double amount) {
        if (isAwakened(id)) return;
        luck.merge(id, amount, Double::sum);
        setDirty();
    }

    // -- toggles -------------------------------------------------------------------

    public boolean toggled(UUID id, String name) {
        return toggles.getOrDefault(id + "|" + name, false);
    }

    public void setToggle(UUID id, String name, boolean on) {
        if (on) toggles.put(id + "|" + name, true);
        else toggles.remove(id + "|" + name);
        setDirty();
    }

    // -- nbt -----------------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag aw = new CompoundTag();
        awakened.forEach((k, v) -> aw.putBoolean(k.toString(), v));
        tag.put("awakened", aw);

        CompoundTag lv = new CompoundTag();
        level.forEach((k, v) -> lv.putInt(k.toString(), v));
        tag.put("level", lv);

        CompoundTag hu = new CompoundTag();
        hue.forEach((k, v) -> hu.putString(k.toString(), v));
        tag.put("hue", hu);

        CompoundTag lk = new CompoundTag();
        luck.forEach((k, v) -> lk.putDouble(k.toString(), v));
        tag.put("luck", lk);

        CompoundTag xt = new CompoundTag();
        xp.forEach((k, v) -> xt.putInt(k.toString(), v));
        tag.put("xp", xt);

        CompoundTag tg = new CompoundTag();
        // Toggle keys are already strings ("uuid|name") and are written as they stand.
        toggles.forEach(tg::putBoolean);
        tag.put("toggles", tg);

        CompoundTag bp = new CompoundTag();
        barPos.forEach((k, v) -> bp.putInt(k.toString(), v));
        tag.put("barPos", bp);

        CompoundTag en = new CompoundTag();
        energy.forEach((k, v) -> en.putDouble(k.toString(), v));
        tag.put("energy", en);

        CompoundTag bars = new CompoundTag();
        bar.forEach((k, v) -> {
            ListTag list = new ListTag();
            for (String s : v) list.add(StringTag.valueOf(s));
            bars.put(k.toString(), list);
        });
        tag.put("bar", bars);
        return tag;
    }

    public static PowerData load(CompoundTag tag, HolderLookup.Provider registries) {
        PowerData d = new PowerData();

        CompoundTag aw = tag.getCompound("awakened");
        // Entries whose key is not a valid UUID are skipped silently.
        for (String k : aw.getAllKeys()) uuid(k, u -> d.awakened.put(u, aw.getBoolean(k)));

        CompoundTag lv = tag.getCompound("level");
        for (String k : lv.getAllKeys()) uuid(k, u -> d.level.put(u, lv.getInt(k)));

        CompoundTag hu = tag.getCompound("hue");
        for (String k : hu.getAllKeys()) uuid(k, u -> d.hue.put(u, hu.getString(k)));

        CompoundTag lk = tag.getCompound("luck");
        for (String k : lk.getAllKeys()) uuid(k, u -> d.luck.put(u, lk.getDouble(k)));

        CompoundTag xt = tag.getCompound("xp");
        for (String k : xt.getAllKeys()) uuid(k, u -> d.xp.put(u, xt.getInt(k)));

        CompoundTag tg = tag.getCompound("toggles");
        for (String k : tg.getAllKeys()) d.toggles.put(k, tg.getBoolean(k));

        CompoundTag bp = tag.getCompound("barPos");
        for (String k : bp.getAllKeys()) uuid(k, u -> d.barPos.put(u, bp.getInt(k)));

        CompoundTag en = tag.getCompound("energy");
        for (String k : en.getAllKeys()) uuid(k, u -> d.energy.put(u, en.getDouble(k)));

        CompoundTag bars = tag.getCompound("bar");
        for (String k : bars.getAllKeys()) uuid(k, u -> {
            List<String> list = new ArrayList<>();
            // 8 is the NBT string tag type, so a list of any other type reads as empty.
            ListTag lt = bars.getList(k, 8);
            for (int i = 0; i < lt.size(); i++) list.add(lt.getString(i));
            d.bar.put(u, list);
        });
        return d;
    }

    /**
     * Runs the consumer only when the string parses as a UUID; malformed keys are dropped.
     */
    private static void uuid(String s, Consumer<UUID> use) {
        try {
            use.accept(UUID.fromString(s));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
