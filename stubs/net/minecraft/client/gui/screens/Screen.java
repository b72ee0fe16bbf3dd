// Stand-in for the host's Screen: init rebuilds the widgets, render draws the background and widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font = new Font();
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() { return widgets; }
    public Component getTitle() { return title; }
    public void onClose() { minecraft.setScreen(null); }
    public boolean isPauseScreen() { return true; }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        widgets.forEach(widget -> widget.render(graphics));
    }

    /**
     * Scrolls and drags go nowhere here, whereas the game's screen passes them on to its widgets.
     */
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) { return false; }
}
