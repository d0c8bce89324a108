// Stand-in for Minecraft's Entity: position, box, motion with plain block collision and gravity,
// rotation, glow, removal.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = IDS.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean removed, noGravity, glowing;
    protected boolean onGround;
    protected final RandomSource random;

    public boolean hurtMarked, hasImpulse, horizontalCollision, verticalCollision;
    public float fallDistance;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeded from the level's random (seed 0 with no level), unlike Minecraft, where each
        // entity takes an unseeded RandomSource.create().
        this.random = RandomSource.create(level == null ? 0 : level.random.nextLong());
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level l) { level = l; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID u) { uuid = u; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public Component getName() { return Component.literal(type.getName()); }
    public String getScoreboardName() { return uuid.toString(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + getBbHeight(), position.z + w);
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float r) { yRot = r; }
    public void setXRot(float r) { xRot = r; }

    /** The unit vector the entity looks along; yaw 0 faces +Z, positive pitch looks down. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public boolean onGround() { return onGround; }
    public void resetFallDistance() { fallDistance = 0; }
    public void setNoGravity(boolean b) { noGravity = b; }
    public boolean isNoGravity() { return noGravity; }
    public void setGlowingTag(boolean b) { glowing = b; }
    public boolean hasGlowingTag() { return glowing; }
    /**
     * No vehicles here, so this is always false; Minecraft's is true while riding.
     */
    public boolean isPassenger() { return false; }
    /**
     * Only the block at the feet position is checked, whereas Minecraft tracks fluid contact over
     * the whole box.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER); }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only sets the flag here; Minecraft's discard also tells the level the entity is gone.
     */
    public void discard() { removed = true; }

    public boolean hurt(DamageSource source, float amount) { return false; }

    /** One game tick of this entity: by default, plain motion. */
    public void tick() { travel(0.04, 0.98, 0.98); }

    /** Moves by the motion, then pulls it down by gravity and slows it by drag. */
    protected void travel(double gravity, double drag, double airDrag) {
        move(deltaMovement);
        Vec3 v = deltaMovement;
        double h = onGround ? drag * 0.6 : airDrag;
        deltaMovement = new Vec3(v.x * h, (v.y - (noGravity ? 0 : gravity)) * 0.98, v.z * h);
    }

    /** Moves by d, stopping short of solid blocks axis by axis, and records what it ran into. */
    public void move(Vec3 d) {
        // Always resolves y, then x, then z, with no step-up, whereas Minecraft moves z before x
        // when z is the larger move and lets entities step up ledges.
        AABB box = getBoundingBox();
        double dy = collide(box, 1, d.y);
        box = box.move(0, dy, 0);
        double dx = collide(box, 0, d.x);
        box = box.move(dx, 0, 0);
        double dz = collide(box, 2, d.z);
        horizontalCollision = dx != d.x || dz != d.z;
        verticalCollision = dy != d.y;
        setPos(position.x + dx, position.y + dy, position.z + dz);
        deltaMovement = new Vec3(dx != d.x ? 0 : deltaMovement.x, dy != d.y ? 0 : deltaMovement.y, dz != d.z ? 0 : deltaMovement.z);
        onGround = verticalCollision && d.y < 0;
        if (onGround) {
            if (fallDistance > 0) checkFallDamage();
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= (float) dy;
        }
    }

    /** A landing after a fall; living things take fall damage. */
    protected void checkFallDamage() {}

    private double collide(AABB box, int axis, double delta) {
        if (delta == 0) return 0;
        AABB sweep = box.expandTowards(new Vec3(axis == 0 ? delta : 0, axis == 1 ? delta : 0, axis == 2 ? delta : 0));
        for (int x = (int) Math.floor(sweep.minX); x <= (int) Math.floor(sweep.maxX); x++)
            for (int y = (int) Math.floor(sweep.minY); y <= (int) Math.floor(sweep.maxY); y++)
                for (int z = (int) Math.floor(sweep.minZ); z <= (int) Math.floor(sweep.maxZ); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    VoxelShape s = level.getBlockState(p).getCollisionShape(level, p);
                    if (!s.isEmpty()) delta = clip(box, s.at(p), axis, delta);
                }
        return delta;
    }

    private static double clip(AABB a, AABB b, int axis, double delta) {
        double e = 1.0E-7;
        double[] amin = {a.minX, a.minY, a.minZ}, amax = {a.maxX, a.maxY, a.maxZ};
        double[] bmin = {b.minX, b.minY, b.minZ}, bmax = {b.maxX, b.maxY, b.maxZ};
        for (int i = 0; i < 3; i++) {
            if (i != axis && (bmin[i] >= amax[i] - e || bmax[i] <= amin[i] + e)) return delta;
        }
        if (delta > 0 && bmin[axis] >= amax[axis] - e) return Math.min(delta, bmin[axis] - amax[axis]);
        if (delta < 0 && bmax[axis] <= amin[axis] + e) return Math.max(delta, bmax[axis] - amin[axis]);
        return delta;
    }

    @Override public String toString() { return type.getName() + "#" + id + position; }
}
