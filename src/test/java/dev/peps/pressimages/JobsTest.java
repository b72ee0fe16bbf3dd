/*
 * Drives each feature end to end through the Example helpers, using the server, player and client
 * state that the Session base class provides. The tests cover loading, tooltips, the import screen
 * with file, URL and browse sources, the reader's zoom and pan, and frame placement, filling and
 * resizing. They also cover saving and breaking frames, rendering of the item, the hand and the
 * frame, the copy recipe, and releasing textures on logout. Each test asserts what the player
 * would see, which is printed text, chat lines, inventory contents or recorded vertices, instead
 * of internal state.
 */
package dev.peps.pressimages;

import static dev.peps.pressimages.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import dev.peps.pressimages.example.Example;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

/** One test a job, each from the host's start through the mod's own code. */
class JobsTest extends Session {
    @Test
    void loadRegistersItemsEntityRecipeTabChannelAndRenderers() {
        // The item registry holds exactly these two keys, in registration order.
        assertEquals("[pressimages:image, pressimages:image_frame]", DeferredRegister.REGISTRIES.get("item").keySet().toString());
        assertTrue(DeferredRegister.REGISTRIES.get("entity_type").containsKey(PressImages.loc("image_frame")));
        assertTrue(DeferredRegister.REGISTRIES.get("recipe_serializer").containsKey(PressImages.loc("copy_image")));
        assertTrue(DeferredRegister.REGISTRIES.get("creative_mode_tab").containsKey(PressImages.loc("imageframes")));
        // The channel is present on the mod server, so payloads were registered during boot.
        assertTrue(server.channels.containsKey(PressImages.loc("message")));
        assertInstanceOf(ClientSetup.ImageItemRenderer.class, extensions.items.get(PressImages.IMAGE.get()).getCustomRenderer());
        ImageFrame frame = new ImageFrame(PressImages.FRAME_ENTITY.get(), mc.level);
        assertInstanceOf(ClientSetup.FrameRenderer.class, mc.getEntityRenderDispatcher().getRenderer(frame));
    }

    @Test
    void creativeTabListsTheItemsOnlyWhileTheServerHasTheChannel() throws IOException {
        assertEquals(List.of("1 pressimages:image", "1 pressimages:image_frame"),
                PressImages.TAB.get().getDisplayItems().stream().map(Example::describe).toList());
        // Joining a server built without channels is enough to empty the tab, with no other step.
        join(server(false));
        assertEquals(List.of(), PressImages.TAB.get().getDisplayItems());
    }

    @Test
    void tooltipsGiveTheHintThenTheCredit() throws Exception {
        assertEquals("Right-click to import a picture", tooltip(mc.player.getMainHandItem()).get(1));
        // The 64 hex digit id is removed by the regex, so the expected text does not depend on the
        // picture's hash.
        assertEquals(List.of("1 pressimages:image \"Harbour\" id ", "Right-click to read • Sneak + right-click to replace", PressImages.NAME),
                tooltip(imported()).stream().map(line -> line.replaceAll("[0-9a-f]{64}", "")).toList());
        assertEquals(List.of("1 pressimages:image_frame", "Insert an image • Right-click to resize", "Inkwell's ImageFrames"),
                tooltip(new ItemStack(PressImages.FRAME.get())));
    }

    @Test
    void oneCreditLineStaysWhenTheModNameIsAppended() {
        // The helper appends the mod's name after the item's own lines; three lines with the name
        // exactly once means the credit is not duplicated after gathering.
        for (ItemStack stack : List.of(mc.player.getMainHandItem(), new ItemStack(PressImages.FRAME.get()))) {
            List<String> lines = tooltip(stack);
            assertEquals(3, lines.size(), lines::toString);
            assertEquals(1, Collections.frequency(lines, "Inkwell's ImageFrames"));
        }
    }

    @Test
    void usingAnImageOpensImportOrReaderOrTellsOfTheMissingMod() throws Exception {
        // The blank image opens the import screen; an image with an id opens the reader; sneaking
        // with it opens import again, to replace the picture.
        use();
        assertEquals("Import image", mc.screen.getTitle().getString());
        hold(imported());
        use();
        assertEquals("Read image", mc.screen.getTitle().getString());
        mc.player.shiftKeyDown = true;
        use();
        assertEquals("Import image", mc.screen.getTitle().getString());
        // On a server without the mod, use opens no screen and the player gets one action bar
        // message instead.
        ServerPlayer elsewhere = join(server(false));
        use();
        assertNull(mc.screen);
        assertEquals(List.of("[action bar] This server does not have Inkwell's ImageFrames installed. Image features are unavailable here."),
                elsewhere.messages);
    }

    @Test
    void importFromAFileStoresThePngByHashAndNamesTheSplitOffItem() throws Exception {
        // The padded title " Harbour " comes back trimmed as the item's custom name.
        shows(importImage(" Harbour ", file(png(300, 100, 1)).toString()), "Imported! Close this screen and right-click to read.");
        ItemStack image = mc.player.getInventory().items.get(1);
        String id = PressImages.imageId(image);
        Path stored = server.getWorldPath(LevelResource.ROOT).resolve("press_images").resolve(id + ".png");
        // The stored file is named by its id, and the id equals the SHA-256 of the stored bytes.
        assertEquals(id, sha256(Files.readAllBytes(stored)));
        assertEquals("Harbour", image.get(DataComponents.CUSTOM_NAME).getString());
        // The held stack drops from 2 to 1 because the imported image was split off into slot 1.
        assertEquals(1, mc.player.getMainHandItem().getCount());
        assertEquals(List.of("Image imported. Right-click to read; use it on an image frame to display."), player.messages);
    }

    @Test
    void importFromAUrlAndAnswerOtherThan200OrARefusedConnection() throws Exception {
        byte[] data = png(300, 100, 1);
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/picture.png");
            // Any path except /picture.png answers 404, and a length of -1 sends no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? data.length : -1);
            if (found) exchange.getResponseBody().write(data);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            shows(importImage("Web", base + "/gone.png"), "Website returned HTTP 404. Use a direct image link.");
            shows(importImage("Web", base + "/picture.png"), "Imported!");
        } finally {
            http.stop(0);
        }
        // After the HTTP server stops, the connection is refused and the screen shows text
        // containing "Exception".
        shows(importImage("Web", base + "/picture.png"), "Exception");
    }

    @Test
    void browseFillsTheSourceFromTheFileDialog() throws IOException {
        // The expected path is absolute, because the source field is expected to hold exactly this
        // path after Browse.
        Path picked = Files.write(Path.of("target/browsed.png").toAbsolutePath(), png(1, 1, 1));
        use();
        Example.<Button>widget("Browse PC…").onPress();
        assertEquals(picked.toString(), Example.<EditBox>widget("Image URL or local file path").getValue());
    }

    @Test
    void readerFetchesDrawsZoomsPansAndResetsOrSaysItIsMissing() throws Exception {
        hold(imported());
        use();
        // The first render has no blit, and the picture appears from the second render on.
        assertFalse(render().toString().contains("blit"));
        shows(render(), "at 12,53 size 403x134");
        mc.screen.mouseScrolled(300, 100, 0, 1);
        // The zoom keeps the point under the cursor in place: 300 sits 288/403 ≈ 0.715 across
        // before, and -45 + 0.715 × 483 ≈ 300 after; the same holds for 100 on the other axis.
        shows(render(), "at -45,43 size 483x161");
        // A drag of 10,5 moves the origin by exactly that much, from -45,43 to -35,48.
        mc.screen.mouseDragged(0, 0, 0, 10, 5);
        shows(render(), "at -35,48 size 483x161");
        Example.<Button>widget("Reset view").onPress();
        shows(render(), "at 12,53 size 403x134");
        // An id with no stored file makes the reader show the not-found text.
        PressImages.setImage(hold(mc.player.getInventory().items.getFirst()), "0".repeat(64), "Gone");
        use();
        shows(render(), "Image not found in this world's image library.");
    }

    @Test
    void frameIsPlacedOnAWallAndUsesUpOneItemUnlessCreative() {
        mc.player.getInventory().items.set(0, new ItemStack(PressImages.FRAME.get(), 2));
        ImageFrame frame = placeFrame(player, WALL, Direction.SOUTH);
        // The frame occupies the block in front of the wall's south face.
        assertEquals(new BlockPos(0, 0, -1), frame.getPos());
        assertEquals(Direction.SOUTH, twin(frame).getDirection());
        assertEquals(1, mc.player.getMainHandItem().getCount());
        // With instabuild set, placing a second frame leaves the held count at 1.
        player.getAbilities().instabuild = true;
        server.overworld.solid.add(new BlockPos(1, 0, -2));
        assertNotNull(placeFrame(player, new BlockPos(1, 0, -2), Direction.SOUTH));
        assertEquals(1, mc.player.getMainHandItem().getCount());
    }

    @Test
    void onlyAnImageWithAnIdGoesInAndTakesItsSizeFromThePicture() throws Exception {
        ItemStack image = imported();
        ImageFrame frame = frame(player);
        hold(mc.player.getInventory().items.getFirst());
        // A blank image is refused with FAIL, and a frame item is passed over with PASS, which
        // leaves the frame empty.
        assertEquals(InteractionResult.FAIL, frame.interact(player, InteractionHand.MAIN_HAND));
        mc.player.getInventory().items.set(5, new ItemStack(PressImages.FRAME.get()));
        hold(mc.player.getInventory().items.get(5));
        assertEquals(InteractionResult.PASS, frame.interact(player, InteractionHand.MAIN_HAND));
        assertTrue(twin(frame).getItem().isEmpty());
        String id = PressImages.imageId(hold(image));
        click(player, frame);
        assertEquals(id, PressImages.imageId(twin(frame).getItem()));
        // The frame takes its default size from the picture when the image goes in.
        assertEquals(List.of(3, 1), List.of(twin(frame).columns(), twin(frame).rows()));
        assertInstanceOf(FrameScreen.class, mc.screen);
        mc.setScreen(null);
        // Clicking a filled frame again reopens the frame screen instead of taking another image.
        click(player, frame);
        assertInstanceOf(FrameScreen.class, mc.screen);
    }

    @Test
    void sizeButtonResizesTheFrameAndItsBoxOnBothSides() throws Exception {
        ImageFrame frame = filledFrame(player);
        Example.<Button>widget("2 × 3").onPress();
        assertEquals(List.of(2, 3), List.of(twin(frame).columns(), twin(frame).rows()));
        // Two columns span x 0 to 2, three rows span y -2 to 1, and the frame is 0.0625 thick,
        // from z -1 to -0.9375.
        assertEquals(new AABB(0, -2, -1, 2, 1, -0.9375), twin(frame).getBoundingBox());
        assertEquals(frame.getBoundingBox(), twin(frame).getBoundingBox());
    }

    @Test
    void savedFrameKeepsItsSizeAndBreakingGivesBackImageAndFrame() throws Exception {
        ImageFrame frame = filledFrame(player);
        frame.size(4, 2);
        ImageFrame loaded = new ImageFrame(PressImages.FRAME_ENTITY.get(), server.overworld);
        // A save and load round trip into a fresh entity keeps the chosen 4 × 2.
        loaded.load(frame.saveWithoutId(new CompoundTag()));
        assertEquals(List.of(4, 2), List.of(loaded.columns(), loaded.rows()));
        List<ItemStack> drops = frame.dropItem(player);
        assertEquals(PressImages.imageId(frame.getItem()), PressImages.imageId(drops.getFirst()));
        assertTrue(drops.get(1).is(PressImages.FRAME.get()));
    }

    @Test
    void itemHandAndFrameDrawThePictureOnceItArrivesAndPaperUntilThen() throws Exception {
        ImageFrame frame = twin(filledFrame(player));
        ItemStack image = frame.getItem().copy();
        String texture = "texture=pressimages:import/" + PressImages.imageId(image);
        var renderer = extensions.items.get(PressImages.IMAGE.get()).getCustomRenderer();
        renderer.renderByItem(image, ItemDisplayContext.GUI, new PoseStack(), buffers, 0, 0);
        // The first item render falls back to the paper texture; by the second render the picture
        // has arrived and is drawn instead.
        shows(drawn(), "texture=pressimages:textures/item/image.png, emissive=true");
        renderer.renderByItem(image, ItemDisplayContext.GUI, new PoseStack(), buffers, 0, 0);
        shows(drawn(), texture + ", emissive=true] [(0.000, 0.333, 0.500) uv 0,1, (1.000, 0.333, 0.500)");
        renderer.renderByItem(image, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, 0, 0);
        // GUI rendering is emissive, while first-person rendering is not.
        shows(drawn(), texture + ", emissive=false]");
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, image);
        // With the image in the main hand, the off-hand event is cancelled and draws nothing.
        assertTrue(NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.OFF_HAND, new PoseStack(), buffers, 0, 0, 0, 0, ItemStack.EMPTY)).isCanceled());
        assertEquals(List.of(), drawn());
        NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, 0, 0, 0, 0, image));
        shows(drawn(), texture + ", emissive=false] [(-0.380, -0.471, -0.594)");
        mc.getEntityRenderDispatcher().getRenderer(frame).render(frame, 0, 0, new PoseStack(), buffers, 0);
        // A 3 × 1 frame draws one quad from x 0 to 3, set 0.01 out from the wall.
        shows(drawn(), texture + ", emissive=false] [(0.000, 0.000, 0.010) uv 0,1, (3.000, 0.000, 0.010) uv 1,1, (3.000, 1.000, 0.010)");
    }

    @Test
    void copyRecipeMakesOneMoreThanTheBlanksOfTheImageAndNothingElse() {
        CopyImageRecipe recipe = ((SimpleCraftingRecipeSerializer<CopyImageRecipe>) PressImages.COPY_RECIPE.get()).create(CraftingBookCategory.MISC);
        ItemStack image = new ItemStack(PressImages.IMAGE.get()), blank = new ItemStack(PressImages.IMAGE.get());
        PressImages.setImage(image, "a".repeat(64), "Harbour");
        // Two blanks and one image in a 2 × 2 grid with one empty slot give three copies, which
        // keep the name and the id.
        ItemStack copies = recipe.assemble(new CraftingInput(2, 2, List.of(blank, image, ItemStack.EMPTY, blank)), null);
        assertEquals("3 pressimages:image \"Harbour\" id " + "a".repeat(64), describe(copies));
        // These grids are refused: two images, an image alone, blanks alone, and any other item in
        // the grid.
        for (List<ItemStack> grid : List.of(List.of(image, image, blank), List.of(image), List.of(blank, blank),
                List.of(image, blank, new ItemStack(PressImages.FRAME.get()))))
            assertFalse(recipe.matches(new CraftingInput(grid.size(), 1, grid), null), grid::toString);
        // A 1 × 1 grid cannot hold both an image and a blank.
        assertFalse(recipe.canCraftInDimensions(1, 1));
        assertSame(PressImages.COPY_RECIPE.get(), recipe.getSerializer());
    }

    @Test
    void loggingOutReleasesTheTextures() throws Exception {
        hold(imported());
        use();
        render();
        // Reading one image loads exactly one texture, and disconnecting releases it.
        assertEquals(1, mc.getTextureManager().textures.size());
        mc.disconnect();
        assertEquals(0, mc.getTextureManager().textures.size());
    }
}
