// Stand-in for Minecraft's Block: hardness, collision height, replaceability, fluid and whether it
// keeps a block entity.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final Properties properties;
    private BlockState defaultState;
    String name = "?";

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this, Map.of());
    }

    protected void registerDefaultState(BlockState s) { defaultState = s; }

    public BlockState defaultBlockState() { return defaultState; }

    public Properties properties() { return properties; }

    @Override public String toString() { return "minecraft:" + name; }

    public static class Properties {
        public float destroyTime;
        public double collisionHeight = 1;
        public boolean replaceable, air, blockEntity;
        public Fluid fluid;

        public static Properties of() { return new Properties(); }
        /**
         * Sets destroy time only; Minecraft's also sets explosion resistance to the same value.
         */
        public Properties strength(float t) { destroyTime = t; return this; }
        public Properties height(double h) { collisionHeight = h; return this; }
        public Properties noCollission() { collisionHeight = 0; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = true; replaceable = true; collisionHeight = 0; return this; }
        public Properties liquid(Fluid f) { fluid = f; replaceable = true; collisionHeight = 0; return this; }
        public Properties blockEntity() { blockEntity = true; return this; }
    }
}
