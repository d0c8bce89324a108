// Stand-in for Minecraft's BlockState: a block with its property values; the shape, hardness and
// fluid come from the block's properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block getBlock() { return block; }
    public boolean is(Block b) { return block == b; }
    public boolean isAir() { return block.properties().air; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    public FluidState getFluidState() { return block.properties().fluid == null ? FluidState.EMPTY : new FluidState(block.properties().fluid); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return new VoxelShape(block.properties().collisionHeight); }
    /** The outline a ray cast meets: the collision box, or a full cell for a solid-less non-fluid block. */
    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // Short grass outlines here as a full-width half cell, where Minecraft's is an inset box
        // 13/16 tall.
        return new VoxelShape(isAir() || block.properties().fluid != null ? 0 : Math.max(0.5, block.properties().collisionHeight));
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot get property " + p.getName() + " as it does not exist in " + block);
        return (T) values.get(p);
    }

    /**
     * Adds a missing property instead of throwing as Minecraft does, and builds a new state each
     * time rather than a shared one.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V v) {
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(p, v);
        return new BlockState(block, copy);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return "Block{" + block + "}" + (values.isEmpty() ? "" : values.toString()); }
}
