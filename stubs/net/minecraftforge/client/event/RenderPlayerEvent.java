// Stand-in for Forge's RenderPlayerEvent: posted around a player's render with its pose stack.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's event, this one has no getRenderer, buffer source or packed light, so the
 * renderer is kept but never handed out.
 */
public class RenderPlayerEvent extends Event {
    private final Player player;
    private final PlayerRenderer renderer;
    private final float partialTick;
    private final PoseStack poseStack;

    public RenderPlayerEvent(Player player, PlayerRenderer renderer, float partialTick, PoseStack poseStack) {
        this.player = player; this.renderer = renderer; this.partialTick = partialTick; this.poseStack = poseStack;
    }

    public Player getEntity() { return player; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }

    public static class Pre extends RenderPlayerEvent {
        public Pre(Player p, PlayerRenderer r, float pt, PoseStack s) { super(p, r, pt, s); }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player p, PlayerRenderer r, float pt, PoseStack s) { super(p, r, pt, s); }
    }
}
