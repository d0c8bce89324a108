package com.brirorex.psychicpowers.ability;

import com.mojang.math.Transformation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Block-display spawning for the thrown, raised and orbiting blocks. A block display draws its
 * block as the unit cube from the entity's position, so the transformation scales and shifts it.
 * setBlockState and setTransformation are opened by the access transformer.
 */
public final class Displays {
    private Displays() {}

    /** A cube of side {@code size} showing {@code state}, centred on {@code centre}; null if none could be made. */
    public static Display.BlockDisplay block(ServerLevel level, Vec3 centre, BlockState state, float size) {
        // Moving the unit cube by -half on each axis after scaling centres it on the entity
        // position. For size 2 the shift is (-1,-1,-1) and the cube spans -1 to 1.
        float half = size / 2f;
        return spawn(level, centre, state, new Transformation(new Vector3f(-half, -half, -half), new Quaternionf(),
                new Vector3f(size, size, size), new Quaternionf()));
    }

    /**
     * A w x h x len shard starting at {@code from}, its long axis along {@code dir} and its cross
     * section centred on that axis.
     */
    public static Display.BlockDisplay shard(ServerLevel level, Vec3 from, BlockState state, float w, float h, float len, Vec3 dir) {
        Vec3 d = dir.normalize();
        // Maps +Z onto the aim, so the scaled len axis of the cube points along dir.
        Quaternionf rot = new Quaternionf().rotationTo(0f, 0f, 1f, (float) d.x, (float) d.y, (float) d.z);
        // The shift is rotated like the cube, so the w x h cross section stays centred on the axis
        // whatever dir is.
        Vector3f shift = rot.transform(new Vector3f(-w / 2f, -h / 2f, 0f));
        return spawn(level, from, state, new Transformation(shift, rot, new Vector3f(w, h, len), new Quaternionf()));
    }

    private static Display.BlockDisplay spawn(ServerLevel level, Vec3 at, BlockState state, Transformation t) {
        Display.BlockDisplay d = EntityType.BLOCK_DISPLAY.create(level);
        // No entity is added here, and callers must handle the null.
        if (d == null) return null;
        d.setBlockState(state);
        d.setTransformation(t);
        // Placed before addFreshEntity so the display is registered at its final position.
        d.moveTo(at.x, at.y, at.z);
        level.addFreshEntity(d);
        return d;
    }
}
