// Stand-in for the host's PlayerRenderer: the arms draw nothing.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.player.Player;

public class PlayerRenderer extends EntityRenderer<Player> {
    public PlayerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The hands draw nothing here, whereas the game's renderer draws the player's arms.
     */
    public void renderRightHand(PoseStack pose, MultiBufferSource buffers, int light, Player player) {}

    public void renderLeftHand(PoseStack pose, MultiBufferSource buffers, int light, Player player) {}
}
