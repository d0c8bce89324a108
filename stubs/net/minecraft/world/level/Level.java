// Stand-in for Minecraft's Level: blocks in a map (air where unset), entities by id, game time, ray
// casts, and the sounds played (kept by name so a run can read them).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;

    public final List<String> sounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public DamageSources damageSources() { return damageSources; }
    public abstract Scoreboard getScoreboard();

    // -- blocks

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * Ignores flags and always reports success; Minecraft sends updates by flags and returns false
     * when the state does not change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    /**
     * Ignores drop, so nothing drops and no break effects play, unlike Minecraft.
     */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        if (getBlockState(pos).isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockState s = getBlockState(pos);
        // Builds a new block entity on every call rather than returning one stored with the block
        // as Minecraft does, so data set on it is lost.
        return s.getBlock().properties().blockEntity ? new BlockEntity(pos, s) : null;
    }

    /** Walks the ray cell by cell; the first block shape (or fluid, when asked) it passes through is the hit. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo(), dir = to.subtract(from).normalize();
        double len = to.subtract(from).length();
        BlockPos last = null;
        // Samples the ray every 0.05 blocks, so a cell the ray crosses only briefly near a corner
        // can be skipped; Minecraft visits every cell on the line.
        for (double t = 0; t <= len; t += 0.05) {
            BlockPos pos = BlockPos.containing(from.add(dir.scale(t)));
            if (pos.equals(last)) continue;
            last = pos;
            BlockState st = getBlockState(pos);
            VoxelShape shape = ctx.block() == ClipContext.Block.COLLIDER ? st.getCollisionShape(this, pos) : st.getShape(this, pos);
            if (ctx.fluid() == ClipContext.Fluid.ANY && !st.getFluidState().isEmpty()) shape = new VoxelShape(1);
            if (shape.isEmpty()) continue;
            Optional<Vec3> at = shape.at(pos).clip(from, to);
            if (at.isPresent()) return new BlockHitResult(at.get(), pos, false);
        }
        return new BlockHitResult(to, BlockPos.containing(to), true);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound.toString());
    }

    // -- entities

    public boolean addFreshEntity(Entity e) {
        entities.put(e.getId(), e);
        return true;
    }

    /** Takes an entity out of this level without removing it from the game (it moved to another). */
    public void removeEntityFromLevel(Entity e) { entities.remove(e.getId()); }

    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Iterable<Entity> getAllEntities() { return getEntities(null, null, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e == except || e.isRemoved() || !filter.test(e)) continue;
            if (box == null || e.getBoundingBox().intersects(box)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : getEntities(null, box, type::isInstance)) out.add(type.cast(e));
        return out;
    }

    /** One tick: game time moves on, every entity ticks, and the removed are dropped. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.isRemoved()) continue;
            e.tickCount++;
            e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
    }
}
