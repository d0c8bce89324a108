// Stand-in for Forge's KeyConflictContext: IN_GAME keys are live only with no screen open.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    /**
     * Forge also has GUI; this stub has only these two.
     */
    UNIVERSAL, IN_GAME;

    @Override public boolean isActive() { return this == UNIVERSAL || Minecraft.getInstance().screen == null; }
}
