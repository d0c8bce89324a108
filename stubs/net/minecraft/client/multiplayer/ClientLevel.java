// Stand-in for Minecraft's ClientLevel: the client's view of the world (the stand-in draws no world).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final Scoreboard scoreboard = new Scoreboard();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    @Override public Scoreboard getScoreboard() { return scoreboard; }
}
