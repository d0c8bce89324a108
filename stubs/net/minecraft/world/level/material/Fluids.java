// Stand-in for Minecraft's Fluids: water only.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    private Fluids() {}

    public static final Fluid WATER = new Fluid(() -> Blocks.WATER.defaultBlockState());
}
