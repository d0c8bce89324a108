// Stand-in for Minecraft's DimensionDataStorage: one SavedData per name, read from and saved to a
// map of compound tags (the stand-in's "disk").
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk;

    public DimensionDataStorage(Map<String, CompoundTag> disk) { this.disk = disk; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> disk.containsKey(n)
                ? factory.deserializer().apply(disk.get(n), REGISTRIES)
                : factory.constructor().get());
    }

    /** Writes every dirty entry back to the disk map. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            disk.put(name, data.save(new CompoundTag(), REGISTRIES));
            data.setDirty(false);
        });
    }
}
