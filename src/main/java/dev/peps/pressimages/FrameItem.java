/*
 * Item that places an ImageFrame entity on the side face of a clicked block and adds tooltip
 * lines. Placement fails on floors and ceilings, for a missing player, for a position the player
 * may not use, or when the new frame would not survive there. On the client it also fails when the
 * server lacks image support. Only the server spawns the entity and uses up the item.
 */
package dev.peps.pressimages;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;

public class FrameItem extends Item {
  public FrameItem(Properties props) {
    super(props);
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    lines.add(Component.literal("Insert an image • Right-click to resize"));
    lines.add(Component.literal("Inkwell's ImageFrames").withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC));
  }

  @Override
  public InteractionResult useOn(UseOnContext ctx) {
    // The supplier is set in ClientSetup. Failing on the client stops the use before anything is
    // placed.
    if (ctx.getLevel().isClientSide && !PressImages.imageFeaturesAvailable.getAsBoolean()) return InteractionResult.FAIL;
    Direction face = ctx.getClickedFace();
    if (face.getAxis().isVertical()) return InteractionResult.FAIL;
    BlockPos pos = ctx.getClickedPos().relative(face);
    Player player = ctx.getPlayer();
    // A use without a player is refused.
    if (player == null || !player.mayUseItemAt(pos, face, ctx.getItemInHand())) return InteractionResult.FAIL;
    ImageFrame frame = new ImageFrame(PressImages.FRAME_ENTITY.get(), ctx.getLevel());
    frame.setPos(pos.getX(), pos.getY(), pos.getZ());
    frame.setAnchor(pos, face);
    // survives is checked on a frame that is not yet in the world, after its position and anchor
    // are set.
    if (!frame.survives()) return InteractionResult.FAIL;
    if (!ctx.getLevel().isClientSide) {
      ctx.getLevel().addFreshEntity(frame);
      if (!player.getAbilities().instabuild) ctx.getItemInHand().shrink(1);
    }
    // Both sides report success, so the hand swings on the client while the server does the
    // placing.
    return InteractionResult.sidedSuccess(ctx.getLevel().isClientSide);
  }
}
