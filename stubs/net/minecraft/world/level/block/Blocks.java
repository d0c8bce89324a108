// Stand-in for Minecraft's Blocks: the blocks the mod names and a few that runs need, by name.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private Blocks() {}

    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    private static <B extends Block> B register(String name, B b) {
        b.name = name;
        BY_NAME.put(name, b);
        return b;
    }

    private static Block of(String name, Block.Properties p) { return register(name, new Block(p)); }

    public static final Block AIR = of("air", Block.Properties.of().air());
    public static final Block STONE = of("stone", Block.Properties.of().strength(1.5f));
    public static final Block COBBLESTONE = of("cobblestone", Block.Properties.of().strength(2f));
    public static final Block GRASS_BLOCK = of("grass_block", Block.Properties.of().strength(0.6f));
    public static final Block DIRT = of("dirt", Block.Properties.of().strength(0.5f));
    public static final Block COARSE_DIRT = of("coarse_dirt", Block.Properties.of().strength(0.5f));
    public static final Block PODZOL = of("podzol", Block.Properties.of().strength(0.5f));
    public static final Block MYCELIUM = of("mycelium", Block.Properties.of().strength(0.6f));
    public static final Block DIRT_PATH = of("dirt_path", Block.Properties.of().strength(0.65f).height(0.9375));
    public static final Block OBSIDIAN = of("obsidian", Block.Properties.of().strength(50f));
    public static final Block BEDROCK = of("bedrock", Block.Properties.of().strength(-1f));
    public static final Block SHORT_GRASS = of("short_grass", Block.Properties.of().noCollission().replaceable());
    public static final Block WATER = of("water", Block.Properties.of().strength(100f).liquid(Fluids.WATER));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Block.Properties.of().strength(2f).height(0.4375).blockEntity()));
    public static final Block ENCHANTING_TABLE = of("enchanting_table", Block.Properties.of().strength(5f).height(0.75).blockEntity());
    /**
     * Full cell width here; Minecraft's chest box is inset by a sixteenth on each side.
     */
    public static final Block CHEST = of("chest", Block.Properties.of().strength(2.5f).height(0.875).blockEntity());

    public static Block byName(String name) { return BY_NAME.get(name.replace("minecraft:", "")); }
}
