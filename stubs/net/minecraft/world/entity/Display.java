// Stand-in for Minecraft's Display entities: no motion of their own; the block display shows a block
// under a transformation. setTransformation and setBlockState are public here (the real game opens
// them with the mod's access transformer).
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Display extends Entity {
    private Transformation transformation = Transformation.identity();

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setTransformation(Transformation t) { transformation = t; }
    @Override public void tick() {}

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }

        public void setBlockState(BlockState s) { blockState = s; }
        public BlockState getBlockState() { return blockState; }
    }
}
