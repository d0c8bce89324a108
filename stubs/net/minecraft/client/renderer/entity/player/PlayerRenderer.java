// Stand-in for Minecraft's PlayerRenderer: posts the Pre event, sets the model up, posts Post (no drawing).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer {
    private final HumanoidModel<Player> model = new HumanoidModel<>();

    public HumanoidModel<Player> getModel() { return model; }

    public void render(Player player, float partialTick, PoseStack stack) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, stack))) return;
        // Uses unsmoothed walk and head values; Minecraft interpolates them by partialTick.
        model.setupAnim(player, player.walkAnimation.position(), player.walkAnimation.speed(), player.tickCount + partialTick,
                player.getYHeadRot() - player.yBodyRot, player.getXRot());
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, stack));
    }
}
