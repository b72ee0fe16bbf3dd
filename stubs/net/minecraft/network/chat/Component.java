// Stand-in for the host's Component: a literal text or a translation key, with its styles.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class Component implements FormattedText {
    private final String text;
    private final List<ChatFormatting> styles = new ArrayList<>();

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) { return new Component(text); }
    /** The stand-in loads no language files, so the key stands for its text. */
    public static Component translatable(String key) { return new Component(key); }

    public Component withStyle(ChatFormatting... formats) {
        styles.addAll(List.of(formats));
        return this;
    }

    public String getString() { return text; }

    @Override
    public String toString() { return text; }
}
