/*
 * Gives every test a fresh server and joined player, plus static helpers the tests chain together.
 * png and header build image bytes, and file writes them to a temporary file. imported hands that
 * path to importImage and picks out the new stack, frame places an empty frame, and filledFrame
 * clicks that frame with the imported stack in hand.
 */
package dev.peps.pressimages;

import static dev.peps.pressimages.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;

/** Each test's own server and player, joined as the example joins them, and what the tests share. */
abstract class Session {
    MinecraftServer server;
    ServerPlayer player;

    @BeforeEach
    void connect() throws IOException {
        server = server(true);
        player = join(server);
    }

    /** A PNG of random pixels, so that its size grows with width × height. */
    static byte[] png(int w, int h, long seed) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        // Random ints make noise that PNG barely compresses, which is why the size tracks w × h;
        // TYPE_INT_RGB drops the alpha byte that setRGB receives.
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A PNG signature and IHDR chunk alone, claiming the given size. */
    static byte[] header(int w, int h) {
        // The 33 bytes are an 8-byte signature, a 4-byte length of 13, a 4-byte type and 13 bytes
        // of data, then a 4-byte CRC. The data is width, height, depth 8, colour type 2 and zero
        // compression, filter and interlace.
        ByteBuffer b = ByteBuffer.allocate(33).put(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'})
                .putInt(13).put("IHDR".getBytes()).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0});
        CRC32 crc = new CRC32();
        // The CRC covers the chunk type and data only: offset 12 skips the signature and length,
        // and 17 is 4 + 13.
        crc.update(b.array(), 12, 17);
        // ByteBuffer writes big-endian, as PNG requires, and the cast keeps the CRC's low 32 bits.
        return b.putInt((int) crc.getValue()).array();
    }

    static Path file(byte[] data) throws IOException {
        return Files.write(Files.createTempFile("picture", ".png"), data);
    }

    static void shows(List<String> lines, String text) {
        assertTrue(lines.stream().anyMatch(line -> line.contains(text)), () -> text + " not in " + lines);
    }

    static String sha256(byte[] data) throws Exception {
        // Lower-case hex, so 64 characters for the 32-byte digest.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
    }

    /** Imports a 300×100 picture titled "Harbour" and returns the new image stack. */
    static ItemStack imported() throws Exception {
        importImage("Harbour", file(png(300, 100, 1)).toString());
        // Takes the first image stack in inventory order, and orElseThrow fails the test when none
        // arrived.
        return mc.player.getInventory().items.stream().filter(s -> !PressImages.imageId(s).isEmpty()).findFirst().orElseThrow();
    }

    static ImageFrame frame(ServerPlayer player) {
        // Overwrites whatever slot 5 held.
        mc.player.getInventory().items.set(5, new ItemStack(PressImages.FRAME.get()));
        hold(mc.player.getInventory().items.get(5));
        return placeFrame(player, WALL, Direction.SOUTH);
    }

    static ImageFrame filledFrame(ServerPlayer player) throws Exception {
        ItemStack image = imported();
        ImageFrame frame = frame(player);
        hold(image);
        click(player, frame);
        return frame;
    }

    static ImageFrame twin(ImageFrame frame) {
        // Looks up the same entity id in the client level and casts the result to ImageFrame.
        return (ImageFrame) mc.level.getEntity(frame.getId());
    }
}
