// Stand-in for Minecraft's Items: the items the mod names and a few that runs need, registered under
// their minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private Items() {}

    private static <I extends Item> I register(String name, I item) {
        ForgeRegistries.ITEMS.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }

    private static Item item(String name) { return register(name, new Item(new Item.Properties())); }
    private static Item block(String name, Block b) { return register(name, new BlockItem(b, new Item.Properties())); }

    public static final Item AIR = item("air");
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = item("arrow");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item DIAMOND = item("diamond");
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item OBSIDIAN = block("obsidian", Blocks.OBSIDIAN);
    public static final Item CAMPFIRE = block("campfire", Blocks.CAMPFIRE);
    public static final Item ENCHANTING_TABLE = block("enchanting_table", Blocks.ENCHANTING_TABLE);

    static String key(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id == null ? "?" : id.toString();
    }
}
