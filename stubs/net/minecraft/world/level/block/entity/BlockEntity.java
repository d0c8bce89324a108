// Stand-in for Minecraft's BlockEntity: marks a block that keeps extra data (chest, campfire).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) { this.pos = pos; this.state = state; }

}
