// Stand-in for Minecraft's WalkAnimationState: the limb-swing speed a renderer reads.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed, position;

    public void update(float target, float factor) {
        speed += (target - speed) * factor;
        position += speed;
    }

    public float speed() { return speed; }
    public float position() { return position; }
}
