// Stand-in for the host's GuiGraphics: records each fill, text, blit and scissor as a line.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        lines.add("text " + x + "," + y + " \"" + text + "\"");
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    /**
     * There is no wrapping here: the whole text is one line at x,y, where the game's method breaks
     * it to the width.
     */
    public void drawWordWrap(Font font, FormattedText text, int x, int y, int width, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        lines.add("scissor " + x1 + "," + y1 + " to " + x2 + "," + y2);
    }

    public void disableScissor() { lines.add("scissor off"); }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        lines.add("blit " + texture + " at " + x + "," + y + " size " + width + "x" + height);
    }
}
