// Stand-in for the host's EditBox: a text field that keeps its value within its maximum length.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    /**
     * Only truncates to the maximum length, while the host's EditBox first tests the value against
     * its filter.
     */
    public void setValue(String value) { this.value = value.length() > maxLength ? value.substring(0, maxLength) : value; }
    public String getValue() { return value; }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.lines.add("box " + x + "," + y + " " + getMessage() + ": \"" + value + "\"");
    }
}
