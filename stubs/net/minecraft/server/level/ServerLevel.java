// Stand-in for Minecraft's ServerLevel: a dimension of the integrated server, with its saved data,
// and the particles sent (kept as name -> count so a run can read them).
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public final Map<String, Integer> particles = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    /**
     * Always returns 1 here; Minecraft returns how many players it sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.merge(type.getType().toString(), Math.max(1, count), Integer::sum);
        return 1;
    }

    /** The flat ground the start stands on: bedrock, two stone, dirt and grass, the grass top at y 0. */
    public void buildFlatGround(int radius) {
        for (int x = -radius; x < radius; x++)
            for (int z = -radius; z < radius; z++) {
                setBlock(new BlockPos(x, -5, z), Blocks.BEDROCK.defaultBlockState(), 3);
                setBlock(new BlockPos(x, -4, z), Blocks.STONE.defaultBlockState(), 3);
                setBlock(new BlockPos(x, -3, z), Blocks.STONE.defaultBlockState(), 3);
                setBlock(new BlockPos(x, -2, z), Blocks.DIRT.defaultBlockState(), 3);
                setBlock(new BlockPos(x, -1, z), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
            }
    }
}
