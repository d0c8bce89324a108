// Stand-in for Minecraft's LootItem entry: one item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class LootItem {
    private final Item item;

    private LootItem(Item item) { this.item = item; }

    public static Builder lootTableItem(ItemLike item) { return new Builder(item.asItem()); }

    public Item item() { return item; }

    /**
     * No weight, quality or functions, unlike Minecraft's builder.
     */
    public static class Builder {
        private final Item item;

        Builder(Item item) { this.item = item; }

        public LootItem build() { return new LootItem(item); }
    }
}
