package dev.peps.pressimages;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * Checks of stored pictures: the PNG signature and header, and the frame size a picture starts at.
 */
public final class ImageFiles {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    /** The signature, then the IHDR chunk's length, type, width and height. */
    private static final int HEADER = 24;

    public record FrameSize(int columns, int rows) {}

    public static void validatePng(byte[] data) throws IOException {
        if (data.length > Network.MAX_BYTES) throw new IOException("PNG exceeds 4 MiB.");
        size(data);
    }

    /**
     * The shorter side spans one block and the longer side the ratio rounded, at most 4. For
     * example, 300×100 gives 3×1 and 1920×1080 gives 2×1.
     */
    public static FrameSize defaultFrameSize(Path png) throws IOException {
        byte[] header;
        try (InputStream in = Files.newInputStream(png)) {
            header = in.readNBytes(HEADER);
        }
        int[] size = size(header);
        int w = size[0], h = size[1];
        int longer = (int) Math.min(4, Math.round((double) Math.max(w, h) / Math.min(w, h)));
        return w >= h ? new FrameSize(longer, 1) : new FrameSize(1, longer);
    }

    /** Reads the width and height from the header and refuses any outside 1..4096 or MAX_PIXELS. */
    private static int[] size(byte[] data) throws IOException {
        if (data.length < HEADER || !Arrays.equals(data, 0, 8, SIGNATURE, 0, 8)) throw new IOException("Not a PNG file.");
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // The first chunk must be IHDR, whose data is 13 bytes long.
        if (buffer.getInt(8) != 13 || buffer.getInt(12) != 0x49484452) throw new IOException("PNG header is missing.");
        int w = buffer.getInt(16), h = buffer.getInt(20);
        if (w < 1 || h < 1 || w > 4096 || h > 4096 || (long) w * h > Network.MAX_PIXELS)
            throw new IOException("Maximum image size: 4096 x 4096 pixels.");
        return new int[]{w, h};
    }
}
