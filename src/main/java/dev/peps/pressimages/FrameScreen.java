/*
 * Screen for choosing a frame's size from 1 to 4 blocks wide by 1 to 4 blocks high. Each of the 16
 * buttons sends a "size" message to the server with the frame's entity id and the chosen columns
 * and rows, then closes the screen. A separate button closes it without sending anything. The
 * screen does not pause the game.
 */
package dev.peps.pressimages;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class FrameScreen extends Screen {
  private final ImageFrame frame;

  public FrameScreen(ImageFrame frame) {
    super(Component.literal("Image size"));
    this.frame = frame;
  }

  @Override
  protected void init() {
    // Buttons are 64 pixels wide at a 68-pixel pitch, so the four columns span left to left+268.
    // Rows are at a 24-pixel pitch.
    int left = width / 2 - 132, top = height / 2 - 48;
    for (int h = 1; h <= 4; h++)
      for (int w = 1; w <= 4; w++) {
        // These copies give the button lambda final values of the loop counters.
        int columns = w, rows = h;
        addRenderableWidget(
            Button.builder(
                    Component.literal(w + " × " + h),
                    button -> {
                      if (ClientImages.serverSupportsImages()) {
                        // Support is checked again at click time; the screen closes whether or not
                        // a message was sent.
                        PacketDistributor.sendToServer(Network.message("size", "", frame.getId(), columns, rows));
                      }
                      onClose();
                    })
                .bounds(left + (w - 1) * 68, top + (h - 1) * 24, 64, 20)
                .build());
      }
    // The grid ends at top+92 (3×24+20), so this button sits below it.
    addRenderableWidget(
        Button.builder(Component.literal("Keep current size"), button -> onClose())
            .bounds(width / 2 - 80, top + 106, 160, 20)
            .build());
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }

  /**
   * Left empty so that the translucent fill drawn in render is the only backdrop.
   */
  @Override
  public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    graphics.fill(0, 0, width, height, 0xD0121212);
    graphics.drawCenteredString(
        font, "Choose width × height (current: " + frame.columns() + " × " + frame.rows() + ")", width / 2, height / 2 - 78, 0xFFFFFF);
    graphics.drawCenteredString(
        font,
        "The frame's block is the top-left corner when viewed from the front.",
        width / 2,
        height / 2 - 63,
        0xBBBBBB);
    super.render(graphics, mouseX, mouseY, partialTick);
  }
}
