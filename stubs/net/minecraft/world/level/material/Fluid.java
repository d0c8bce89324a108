// Stand-in for Minecraft's Fluid: a fluid and the block it stands as.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final Supplier<BlockState> legacy;

    public Fluid(Supplier<BlockState> legacy) { this.legacy = legacy; }

    BlockState legacyBlock() { return legacy.get(); }
}
