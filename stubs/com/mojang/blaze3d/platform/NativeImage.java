// Stand-in for the host's NativeImage: a picture decoded with ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage {
    /**
     * Pixels live on the Java heap, unlike the game's native-memory image.
     */
    public final BufferedImage pixels;

    private NativeImage(BufferedImage pixels) {
        this.pixels = pixels;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Bad image");
        return new NativeImage(image);
    }

    public int getWidth() { return pixels.getWidth(); }
    public int getHeight() { return pixels.getHeight(); }
}
