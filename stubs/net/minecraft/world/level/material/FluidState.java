// Stand-in for Minecraft's FluidState: the fluid in a block, or none.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(null);
    private final Fluid fluid;

    /**
     * Keeps no fluid level or falling flag, unlike Minecraft's fluid states.
     */
    public FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean isEmpty() { return fluid == null; }
    public boolean is(Fluid f) { return fluid == f; }
    public BlockState createLegacyBlock() { return fluid == null ? Blocks.AIR.defaultBlockState() : fluid.legacyBlock(); }
}
