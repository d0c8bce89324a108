// Stand-in for Minecraft's VoxelShape: a block's shape as one box from the floor up to a height.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final double height;

    public VoxelShape(double height) { this.height = height; }

    public boolean isEmpty() { return height <= 0; }

    public AABB at(BlockPos p) { return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + height, p.getZ() + 1); }
}
