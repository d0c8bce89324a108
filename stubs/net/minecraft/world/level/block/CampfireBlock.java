// Stand-in for Minecraft's CampfireBlock: a low block with a LIT property, lit when placed.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CampfireBlock(Properties p) {
        super(p);
        // Only LIT is set, while Minecraft's campfire state also carries facing, signal fire and
        // waterlogged.
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }
}
