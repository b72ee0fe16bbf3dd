// Stand-in for the host's FormattedText.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
