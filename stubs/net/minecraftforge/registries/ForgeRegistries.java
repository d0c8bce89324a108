// Stand-in for Forge's ForgeRegistries: the item registry, and (a stand-in's own) the creative-tab one.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM);
    public static final ForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(Registries.CREATIVE_MODE_TAB);

    @SuppressWarnings("unchecked")
    static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // Only these two keys resolve here, while Forge's DeferredRegister.create accepts any
        // registry key.
        if (key.equals(Registries.ITEM)) return (ForgeRegistry<T>) ITEMS;
        if (key.equals(Registries.CREATIVE_MODE_TAB)) return (ForgeRegistry<T>) CREATIVE_MODE_TABS;
        throw new IllegalArgumentException("No registry " + key);
    }
}
