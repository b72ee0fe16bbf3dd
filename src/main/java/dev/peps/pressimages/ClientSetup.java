/*
 * Client-only mod entry point that connects the shared code to rendering and screens. The
 * constructor fills the callbacks in PressImages (imageFeaturesAvailable, openImage, openFrame)
 * with client code. It also registers a custom item renderer for the image item, an entity
 * renderer for the frame, a first-person hand renderer, a tooltip filter and a logout cleanup. All
 * three renderers fetch textures through ClientImages.get, show the paper texture while no picture
 * is cached, and draw through the shared quad helper.
 */
package dev.peps.pressimages;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Either;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "pressimages", dist = Dist.CLIENT)
public class ClientSetup {
  public ClientSetup(IEventBus bus) {
    // Shared code such as FrameItem.useOn asks this supplier whether the server registered the
    // image channel.
    PressImages.imageFeaturesAvailable = ClientImages::serverSupportsImages;
    bus.addListener(
        (RegisterClientExtensionsEvent e) ->
            e.registerItem(
                new IClientItemExtensions() {
                  // The renderer is created on the first call and reused for every later call.
                  private ImageItemRenderer renderer;
                  @Override
                  public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    if (renderer == null) renderer = new ImageItemRenderer();
                    return renderer;
                  }
                },
                PressImages.IMAGE.get()));
    bus.addListener(
        (EntityRenderersEvent.RegisterRenderers e) ->
            e.registerEntityRenderer(PressImages.FRAME_ENTITY.get(), FrameRenderer::new));
    NeoForge.EVENT_BUS.addListener(ClientSetup::renderHand);
    // Keep only one credit line in the tooltip of the mod's items.
    NeoForge.EVENT_BUS.addListener(
        EventPriority.LOWEST,
        (RenderTooltipEvent.GatherComponents e) -> {
          if (!e.getItemStack().is(PressImages.IMAGE.get()) && !e.getItemStack().is(PressImages.FRAME.get())) return;
          boolean found = false;
          // The loop walks upward from the bottom and skips index 0, the item name. The lowest
          // matching line is kept and every higher duplicate is removed. Removing entries while
          // counting down leaves the indices still to be visited unchanged. LOWEST priority lets
          // this run after other listeners have added their lines.
          List<Either<FormattedText, TooltipComponent>> lines = e.getTooltipElements();
          for (int i = lines.size() - 1; i >= 1; i--)
            if (lines.get(i).left().map(text -> text.getString().equals("Inkwell's ImageFrames")).orElse(false)) {
              if (found) lines.remove(i);
              else found = true;
            }
        });
    NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> ClientImages.clear());
    PressImages.openImage =
        hand -> {
          Minecraft mc = Minecraft.getInstance();
          if (!ClientImages.serverSupportsImages()) {
            mc.player.displayClientMessage(Component.literal("This server does not have Inkwell's ImageFrames installed. Image features are unavailable here."), true);
            return;
          }
          String id = PressImages.imageId(mc.player.getItemInHand(hand));
          // The third argument is true when the held item has no image id or the player is
          // sneaking.
          mc.setScreen(new ImageScreen(hand, id, id.isEmpty() || mc.player.isShiftKeyDown()));
        };
    PressImages.openFrame =
        frame -> {
          if (ClientImages.serverSupportsImages()) Minecraft.getInstance().setScreen(new FrameScreen(frame));
        };
  }

  /**
   * Fallback texture drawn while a picture is missing or still loading.
   */
  private static final ResourceLocation PAPER =
      PressImages.loc("textures/item/image.png");

  static void quad(
      PoseStack pose,
      MultiBufferSource buffers,
      ResourceLocation texture,
      float left,
      float top,
      float right,
      float bottom,
      int light) {
    // Same as the overload below, using the lit render type.
    quad(pose, buffers, texture, left, top, right, bottom, light, false);
  }

  /**
   * Draws the whole texture as a white-tinted rectangle in the z=0 plane of the current pose, with
   * its normal along -Z. The texture's top row (v=0) lands on the top edge and its bottom row
   * (v=1) on the bottom edge. Callers pass top above or below bottom to suit their axis direction.
   * When unlit is true, the emissive render type is used.
   */
  static void quad(
      PoseStack pose,
      MultiBufferSource buffers,
      ResourceLocation texture,
      float left,
      float top,
      float right,
      float bottom,
      int light,
      boolean unlit) {
    VertexConsumer v =
        buffers.getBuffer(
            unlit
                ? RenderType.entityTranslucentEmissive(texture)
                : RenderType.entityTranslucent(texture));
    PoseStack.Pose last = pose.last();
    v.addVertex(last.pose(), left, bottom, 0)
        .setColor(-1)
        .setUv(0, 1)
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(light)
        .setNormal(last, 0, 0, -1);
    v.addVertex(last.pose(), right, bottom, 0)
        .setColor(-1)
        .setUv(1, 1)
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(light)
        .setNormal(last, 0, 0, -1);
    v.addVertex(last.pose(), right, top, 0)
        .setColor(-1)
        .setUv(1, 0)
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(light)
        .setNormal(last, 0, 0, -1);
    v.addVertex(last.pose(), left, top, 0)
        .setColor(-1)
        .setUv(0, 0)
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(light)
        .setNormal(last, 0, 0, -1);
  }

  /**
   * Draws the image item as a flat picture in place of a model, in every display context.
   */
  public static class ImageItemRenderer extends BlockEntityWithoutLevelRenderer {
    public ImageItemRenderer() {
      super(
          Minecraft.getInstance().getBlockEntityRenderDispatcher(),
          Minecraft.getInstance().getEntityModels());
    }

    @Override
    public void renderByItem(
        ItemStack stack,
        ItemDisplayContext context,
        PoseStack pose,
        MultiBufferSource buffers,
        int light,
        int overlay) {
      ClientImages.Picture picture = ClientImages.get(PressImages.imageId(stack));
      float w = 1, h = 1;
      if (picture != null) {
        // Fits the longer side to one unit. For example, 200×100 gives scale 1/200, w=1 and h=0.5.
        float scale = 1f / Math.max(picture.width(), picture.height());
        w = picture.width() * scale;
        h = picture.height() * scale;
      }
      pose.pushPose();
      pose.translate(.5, .5, .5);
      // Passing h/2 as top puts the picture's upper edge at positive y. In the GUI, full-bright
      // light 0xF000F0 and the emissive type keep the icon from being shaded.
      quad(
          pose,
          buffers,
          picture == null ? PAPER : picture.texture(),
          -w / 2,
          h / 2,
          w / 2,
          -h / 2,
          context == ItemDisplayContext.GUI ? 0xF000F0 : light,
          context == ItemDisplayContext.GUI);
      pose.popPose();
    }
  }

  /**
   * Replaces the first-person rendering of the image item. It uses a two-handed reading pose or a
   * one-handed held pose.
   */
  private static void renderHand(RenderHandEvent e) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null) return;
    boolean mainImage = mc.player.getMainHandItem().is(PressImages.IMAGE.get());
    // Holding an image in the main hand with an empty off hand uses the two-handed pose. The
    // off-hand pass is then cancelled so that only one picture is drawn.
    boolean twoHands = mainImage && mc.player.getOffhandItem().isEmpty();
    if (twoHands && e.getHand() == InteractionHand.OFF_HAND) {
      e.setCanceled(true);
      return;
    }
    if (!e.getItemStack().is(PressImages.IMAGE.get())) return;
    e.setCanceled(true);
    PoseStack pose = e.getPoseStack();
    pose.pushPose();
    float swing = e.getSwingProgress();
    float root = Mth.sqrt(swing);
    if (twoHands) {
      // The tilt runs from 0 to 1 with a cosine ease based on view pitch. At pitch 0 the clamp
      // gives 1 and tilt=(1-cos π)/2=1. At pitch 45 the clamp gives 0.1 and tilt is about 0.024.
      // At pitch 49.5 or more, tilt is 0.
      float tilt = (1 - Mth.cos(Mth.clamp(1 - e.getInterpolatedPitch() / 45 + .1f, 0, 1) * Mth.PI)) / 2;
      pose.translate(0, .1f * Mth.sin(swing * Mth.PI), -.4f * Mth.sin(root * Mth.PI));
      pose.translate(0, .04f - e.getEquipProgress() * 1.2f - tilt * .5f, -.72f);
      pose.mulPose(Axis.XP.rotationDegrees(tilt * -85));
      // Both arms are drawn holding the picture unless the player is invisible.
      if (!mc.player.isInvisible()) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(90));
        mapArm(pose, e, HumanoidArm.RIGHT);
        mapArm(pose, e, HumanoidArm.LEFT);
        pose.popPose();
      }
      pose.mulPose(Axis.XP.rotationDegrees(Mth.sin(root * Mth.PI) * 20));
      pose.scale(2, 2, 2);
    } else {
      HumanoidArm arm =
          e.getHand() == InteractionHand.MAIN_HAND ? mc.player.getMainArm() : mc.player.getMainArm().getOpposite();
      // The sign mirrors the horizontal offsets and the yaw swing for a left arm.
      float sign = arm == HumanoidArm.RIGHT ? 1 : -1;
      pose.translate(sign * .635f, -.205f - e.getEquipProgress() * 1.2f, -.75f);
      float bend = Mth.sin(root * Mth.PI);
      pose.translate(sign * -.5f * bend, .4f * Mth.sin(root * Mth.PI * 2) - .3f * bend, -.3f * Mth.sin(swing * Mth.PI));
      pose.mulPose(Axis.XP.rotationDegrees(bend * -45));
      pose.mulPose(Axis.YP.rotationDegrees(sign * bend * -30));
    }
    // These steps turn the picture to face the camera and shrink it to 0.38. They then center a
    // unit square and divide by 128, so the quads below are laid out on a 128×128 grid.
    pose.mulPose(Axis.YP.rotationDegrees(180));
    pose.mulPose(Axis.ZP.rotationDegrees(180));
    pose.scale(.38f, .38f, .38f);
    pose.translate(-.5f, -.5f, 0);
    pose.scale(1 / 128f, 1 / 128f, 1 / 128f);
    ClientImages.Picture picture = ClientImages.get(PressImages.imageId(e.getItemStack()));
    if (picture == null)
      quad(
          pose,
          e.getMultiBufferSource(),
          PAPER,
          0,
          0,
          128,
          128,
          e.getPackedLight());
    else {
      // Fits the longer side to 128 and centers the picture. For example, 256×128 gives scale 0.5,
      // w=128 and h=64, so the picture spans y from 32 to 96.
      float scale = 128f / Math.max(picture.width(), picture.height());
      float w = picture.width() * scale, h = picture.height() * scale;
      quad(
          pose,
          e.getMultiBufferSource(),
          picture.texture(),
          (128 - w) / 2,
          (128 - h) / 2,
          (128 + w) / 2,
          (128 + h) / 2,
          e.getPackedLight());
    }
    pose.popPose();
  }

  /**
   * Poses and draws one of the player's arm models, from the player renderer, under the picture.
   * The caller's rotation applies to both arms.
   */
  private static void mapArm(PoseStack pose, RenderHandEvent e, HumanoidArm arm) {
    Minecraft mc = Minecraft.getInstance();
    PlayerRenderer renderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(mc.player);
    float sign = arm == HumanoidArm.RIGHT ? 1 : -1;
    pose.pushPose();
    pose.mulPose(Axis.YP.rotationDegrees(92));
    pose.mulPose(Axis.XP.rotationDegrees(45));
    pose.mulPose(Axis.ZP.rotationDegrees(sign * -41));
    pose.translate(sign * .3f, -1.1f, .45f);
    if (arm == HumanoidArm.RIGHT) renderer.renderRightHand(pose, e.getMultiBufferSource(), e.getPackedLight(), mc.player);
    else renderer.renderLeftHand(pose, e.getMultiBufferSource(), e.getPackedLight(), mc.player);
    pose.popPose();
  }

  public static class FrameRenderer extends ItemFrameRenderer<ImageFrame> {
    public FrameRenderer(EntityRendererProvider.Context context) {
      super(context);
    }

    @Override
    public void render(ImageFrame frame, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
      // An empty frame is drawn like a vanilla item frame.
      if (frame.getItem().isEmpty()) {
        super.render(frame, yaw, partial, pose, buffers, light);
        return;
      }
      ClientImages.Picture picture = ClientImages.get(PressImages.imageId(frame.getItem()));
      pose.pushPose();
      Vec3 offset = getRenderOffset(frame, partial);
      Direction d = frame.getDirection();
      pose.translate(-offset.x, -offset.y, -offset.z);
      // Render relative to the frame's block so multi-block images grow from that corner.
      Vec3 anchor = Vec3.atCenterOf(frame.getPos()).relative(d, -.46875);
      pose.translate(anchor.x - frame.getX(), anchor.y - frame.getY(), anchor.z - frame.getZ());
      pose.translate(d.getStepX() * .46875, d.getStepY() * .46875, d.getStepZ() * .46875);
      pose.mulPose(Axis.XP.rotationDegrees(frame.getXRot()));
      pose.mulPose(Axis.YP.rotationDegrees(180 - frame.getYRot()));
      pose.translate(0, 0, .49);
      // The frame's rotation value turns the picture in 45-degree steps.
      pose.mulPose(Axis.ZP.rotationDegrees(frame.getRotation() * 45));
      pose.mulPose(Axis.ZP.rotationDegrees(180));
      // The quad spans columns × rows blocks, starting half a block before the anchor block's
      // center. A 3×2 frame covers x from -0.5 to 2.5 and y from -0.5 to 1.5.
      quad(
          pose,
          buffers,
          picture == null ? PAPER : picture.texture(),
          -.5f,
          -.5f,
          frame.columns() - .5f,
          frame.rows() - .5f,
          light);
      pose.popPose();
    }
  }
}
