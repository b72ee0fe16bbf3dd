/*
 * Covers the checks under the jobs: server handling of upload parts that arrive out of order, are
 * invalid, come from a switched hand or repeat a file, and PNG header checks with default frame
 * sizes. It also covers client chunk handling and texture eviction, the codec's chunk limit, size
 * request rules, where frames may hang, and the import screen's input errors. The upload helper
 * splits data with Network.chunks and sends each part through PacketDistributor, while stored
 * lists what the server wrote to the world's press_images folder.
 */
package dev.peps.pressimages;

import static dev.peps.pressimages.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dev.peps.pressimages.example.Example;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends Session {
    /**
     * Collects each message from Network.chunks in order, with fixed kind, token and title, so
     * tests can drop, reorder or alter parts before sending.
     */
    static List<Network.Message> upload(byte[] data) {
        List<Network.Message> parts = new ArrayList<>();
        Network.chunks("upload", "token", "Title", 0, data, parts::add);
        return parts;
    }

    List<String> stored() throws IOException {
        Path dir = server.getWorldPath(LevelResource.ROOT).resolve("press_images");
        // An empty list, not an error, when nothing has been stored yet.
        if (!Files.isDirectory(dir)) return List.of();
        try (var files = Files.list(dir)) {
            return files.map(file -> file.getFileName().toString()).toList();
        }
    }

    @Test
    void serverDropsUploadsOutOfOrderOrOfAnotherTotalAndAsksToWait() throws Exception {
        List<Network.Message> parts = upload(png(200, 200, 2));
        assertTrue(parts.size() > 2);
        // Part 1 is skipped, so every later part arrives out of order.
        PacketDistributor.sendToServer(parts.get(0));
        parts.subList(2, parts.size()).forEach(PacketDistributor::sendToServer);
        Network.Message first = parts.get(1);
        // The second part is resent with b() raised by one, which must not complete an upload
        // either.
        PacketDistributor.sendToServer(new Network.Message("upload", "token", "", 1, first.b() + 1, 0, first.bytes()));
        assertEquals(List.of(), stored());
        // Starting a new upload right away is answered only with the wait message.
        PacketDistributor.sendToServer(parts.get(0));
        assertEquals(List.of("Please wait a few seconds before importing again."), player.messages);
    }

    @Test
    void serverRefusesAnInvalidPngOrASwitchedHandAndReusesAnIdenticalFile() throws Exception {
        upload("not a picture".getBytes()).forEach(PacketDistributor::sendToServer);
        assertEquals(List.of("Image operation failed: Not a PNG file."), player.messages);

        byte[] data = png(300, 100, 1);
        // A fresh join with slot 1 selected stands for switching hands while the upload is in
        // flight.
        join(server).getInventory().selected = 1;
        upload(data).forEach(PacketDistributor::sendToServer);
        assertEquals(List.of("Keep the image item in your hand until import completes."), mc.getConnection().serverPlayer().messages);

        // Two separate joins upload the same bytes, yet only one file is stored, named by the
        // hash, and the item carries that hash as its id.
        for (int i = 0; i < 2; i++) {
            join(server);
            upload(data).forEach(PacketDistributor::sendToServer);
        }
        assertEquals(List.of(sha256(data) + ".png"), stored());
        assertEquals(sha256(data), PressImages.imageId(mc.player.getInventory().items.get(1)));
    }

    @Test
    void pngChecksRefuseBadHeadersAndTheDefaultSizeKeepsTheAspect() throws IOException {
        byte[] ihdrMissing = header(300, 100);
        // Byte 12 begins the chunk type, so the first chunk is no longer IHDR.
        ihdrMissing[12] = 'X';
        List<byte[]> refused = List.of(new byte[Network.MAX_BYTES + 1], "GIF89a and more than 24 bytes".getBytes(),
                ihdrMissing, header(0, 10), header(4097, 10), header(10, 4097));
        List<String> messages = List.of("PNG exceeds 4 MiB.", "Not a PNG file.", "PNG header is missing.",
                "Maximum image size: 4096 x 4096 pixels.", "Maximum image size: 4096 x 4096 pixels.", "Maximum image size: 4096 x 4096 pixels.");
        for (int i = 0; i < refused.size(); i++) {
            byte[] data = refused.get(i);
            assertEquals(messages.get(i), assertThrows(IOException.class, () -> ImageFiles.validatePng(data)).getMessage());
        }
        // Each row is width, height, columns, rows: 100×250 is a ratio of 2.5, which rounds to 3
        // and gives 1×3; 4096×10 would give 410 but is capped at 4.
        int[][] sizes = {{300, 100, 3, 1}, {100, 250, 1, 3}, {1920, 1080, 2, 1}, {64, 64, 1, 1}, {4096, 10, 4, 1}};
        for (int[] size : sizes)
            assertEquals(new ImageFiles.FrameSize(size[2], size[3]), ImageFiles.defaultFrameSize(file(header(size[0], size[1]))));
    }

    @Test
    void clientDropsAnOutOfOrderChunkAndEvictsTheLeastRecentPictures() throws IOException {
        String id = "f".repeat(64);
        List<Network.Message> parts = new ArrayList<>();
        Network.chunks("data", id, "", 0, png(120, 120, 3), parts::add);
        // Removing the second chunk leaves a gap, so the picture is dropped and no texture is
        // made.
        parts.remove(1);
        parts.forEach(ClientImages::receive);
        assertEquals(0, mc.getTextureManager().textures.size());
        // 65 one-pixel pictures go in; 64 textures stay, and the one received first is gone.
        for (int i = 0; i < 65; i++)
            ClientImages.receive(new Network.Message("data", "%064x".formatted(i), "", 0, 1, 0, png(1, 1, i)));
        assertEquals(64, mc.getTextureManager().textures.size());
        assertFalse(mc.getTextureManager().textures.containsKey(PressImages.loc("import/" + "0".repeat(64))));
    }

    @Test
    void codecPassesAFullChunkAndRefusesOneByteMore() {
        // Exactly CHUNK bytes decode, and one byte more throws IllegalArgumentException on decode.
        for (int size : new int[]{Network.CHUNK, Network.CHUNK + 1}) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            Network.Message.CODEC.encode(buf, new Network.Message("upload", "token", "", 0, 1, 0, new byte[size]));
            if (size == Network.CHUNK) assertEquals(size, Network.Message.CODEC.decode(buf).bytes().length);
            else assertThrows(IllegalArgumentException.class, () -> Network.Message.CODEC.decode(buf));
        }
    }

    @Test
    void sizeRequestNeedsAFilledFrameWithinEightBlocks() throws Exception {
        ItemStack image = imported();
        ImageFrame frame = frame(player);
        // A size request for an empty frame is ignored, and the width stays at 1.
        PacketDistributor.sendToServer(Network.message("size", "", frame.getId(), 3, 3));
        assertEquals(1, frame.columns());
        hold(image);
        click(player, frame);
        // From z 8 the request is ignored; from z 6 it applies, with 9 × 0 clamped to 4 × 1.
        player.setPos(0, 0, 8);
        PacketDistributor.sendToServer(Network.message("size", "", frame.getId(), 2, 2));
        assertEquals(List.of(3, 1), List.of(frame.columns(), frame.rows()));
        player.setPos(0, 0, 6);
        PacketDistributor.sendToServer(Network.message("size", "", frame.getId(), 9, 0));
        assertEquals(List.of(4, 1), List.of(frame.columns(), frame.rows()));
    }

    @Test
    void framesHangOnlyOnSupportedWallsWherePlayersMayBuild() {
        mc.player.getInventory().items.set(0, new ItemStack(PressImages.FRAME.get()));
        // The top face, a block not marked solid, and a player without build rights each give no
        // frame, and the held frame item is not used up.
        assertNull(placeFrame(player, WALL, Direction.UP));
        assertNull(placeFrame(player, new BlockPos(3, 0, -2), Direction.SOUTH));
        player.getAbilities().mayBuild = false;
        assertNull(placeFrame(player, WALL, Direction.SOUTH));
        assertEquals(1, mc.player.getMainHandItem().getCount());
    }

    @Test
    void importScreenRefusesEmptySourceUnsupportedOrHugePicturesAndServersWithoutTheMod() throws Exception {
        // A blank source, bytes that are no picture, and a header wider than 4096 are each refused
        // on the client with their own message.
        shows(importImage("T", "  "), "Choose a file or enter a direct image URL.");
        shows(importImage("T", file("hello".getBytes()).toString()), "Unsupported image. Choose PNG or JPG.");
        shows(importImage("T", file(header(5000, 10)).toString()), "Maximum image size: 4096 x 4096 pixels.");
        join(server(false));
        // The screen is opened directly here, because use on a server without the mod opens no
        // screen.
        mc.setScreen(new ImageScreen(InteractionHand.MAIN_HAND, "", true));
        Example.<Button>widget("Import image").onPress();
        shows(render(), "This server does not have");
    }
}
