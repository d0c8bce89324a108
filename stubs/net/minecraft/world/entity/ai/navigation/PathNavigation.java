// Stand-in for Minecraft's PathNavigation: the stand-in has no pathfinding, so there is never a path to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
