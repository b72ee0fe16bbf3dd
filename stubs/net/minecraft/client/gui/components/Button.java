// Stand-in for the host's Button: runs its handler when pressed while active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, builder.message);
        onPress = builder.onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() {
        // Pressing an inactive button does nothing here, whereas the game's onPress fires
        // regardless and leaves the active check to mouse clicks.
        if (active) onPress.onPress(this);
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.lines.add("button " + x + "," + y + " [" + getMessage() + "]" + (active ? "" : " inactive"));
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() { return new Button(this); }
    }
}
