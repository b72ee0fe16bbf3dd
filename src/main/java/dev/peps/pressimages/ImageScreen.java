/*
 * Client screen with two modes: importing, which is a form for a title and an image URL or local
 * path, and reading, which is a zoomable, pannable view of one picture. On import, input is
 * checked on the game thread and then read on a background task, either over HTTP or from disk.
 * The bytes are capped at 16 MiB, their dimensions are checked from the header, and they are
 * re-encoded as PNG and size-checked. The result returns to the game thread through
 * minecraft.execute, which either shows the error or splits the PNG into packets for the server.
 * The busy flag stops overlapping imports, and progress text is shared through
 * ClientImages.status.
 */
package dev.peps.pressimages;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class ImageScreen extends Screen {
    /**
     * Sent with the upload as 0 for main hand and 1 for off hand.
     */
    private final InteractionHand hand;
    /**
     * Picture id looked up in ClientImages while in read mode.
     */
    private final String image;
    private final boolean importing;
    private EditBox source, titleBox;
    private Button importButton;
    /**
     * Zoom stays within 1..16; pan is a screen-pixel offset from the centred position.
     */
    private double zoom = 1, panX, panY;
    /**
     * True from the start of startImport until the completion callback runs on the game thread.
     */
    private boolean busy;
    private String error = "";

    public ImageScreen(InteractionHand hand, String image, boolean importing) {
        super(Component.literal(importing ? "Import image" : "Read image"));
        this.hand = hand;
        this.image = image;
        this.importing = importing;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(width - 66, 8, 58, 20).build());
        // Read mode returns before the form is built, so source, titleBox and importButton stay
        // null; every method that uses them checks importing or is only reachable from form
        // buttons.
        if (!importing) {
            addRenderableWidget(Button.builder(Component.literal("Reset view"), b -> {
                zoom = 1;
                panX = panY = 0;
            }).bounds(8, 8, 90, 20).build());
            return;
        }

        // The form is a 300-px column around the screen centre; render draws its labels from the
        // same x and y.
        int x = width / 2 - 150, y = height / 2 - 60;
        titleBox = new EditBox(font, x, y, 300, 20, Component.literal("Image title"));
        titleBox.setMaxLength(80);
        titleBox.setValue("Newspaper");
        addRenderableWidget(titleBox);

        source = new EditBox(font, x, y + 40, 300, 20,
                Component.literal("Image URL or local file path"));
        source.setMaxLength(2048);
        addRenderableWidget(source);
        addRenderableWidget(Button.builder(Component.literal("Browse PC…"), b -> {
            if (busy) return;
            // The null filter pattern list means no file-type filter; a cancelled dialog returns
            // null and leaves the field unchanged.
            String file = TinyFileDialogs.tinyfd_openFileDialog("Choose an image",
                    "", null, "Images (PNG, JPG)", false);
            if (file != null) source.setValue(file);
        }).bounds(x, y + 70, 140, 20).build());
        importButton = addRenderableWidget(Button.builder(Component.literal("Import image"),
                b -> startImport()).bounds(x + 160, y + 70, 140, 20).build());
        // Clears status left over from an earlier import.
        ClientImages.status = "";
    }

    private void startImport() {
        if (busy) return;
        if (!ClientImages.serverSupportsImages()) {
            error = "This server does not have Sample Author's ImageFrames installed.";
            return;
        }
        String value = source.getValue().strip();
        String name = titleBox.getValue().strip();
        if (value.isEmpty()) {
            error = "Choose a file or enter a direct image URL.";
            return;
        }
        // Set before the task starts so further clicks are ignored until it finishes.
        busy = true;
        error = "";
        ClientImages.status = "Reading image…";
        importButton.active = false;

        // The default async pool keeps network, disk and decoding work off the game thread; every
        // failure is rethrown as a CompletionException.
        CompletableFuture.supplyAsync(() -> {
            try {
                byte[] original;
                if (value.startsWith("https://") || value.startsWith("http://")) {
                    URI uri = URI.create(value);
                    // URLs that carry user info or have no host are rejected.
                    if (uri.getUserInfo() != null || uri.getHost() == null) {
                        throw new IOException("Invalid image URL.");
                    }
                    HttpClient client = HttpClient.newBuilder()
                            .connectTimeout(Duration.ofSeconds(10))
                            .followRedirects(HttpClient.Redirect.NORMAL)
                            .build();
                    HttpRequest req = HttpRequest.newBuilder(uri)
                            .timeout(Duration.ofSeconds(20))
                            .header("User-Agent", "SampleAuthorImageFrames/1.1")
                            .GET().build();
                    HttpResponse<InputStream> response = client.send(req,
                            HttpResponse.BodyHandlers.ofInputStream());
                    try (InputStream stream = response.body()) {
                        // Checked inside the try so the body stream is still closed on a non-200
                        // status.
                        if (response.statusCode() != 200) {
                            throw new IOException("Website returned HTTP " + response.statusCode()
                                    + ". Use a direct image link.");
                        }
                        // Reads at most one byte more than 16 MiB (16777216), so an oversized body
                        // is detected by length without reading all of it.
                        original = stream.readNBytes(16777217);
                    }
                } else {
                    // Strips one leading and one trailing double quote, as in a pasted
                    // "C:\pics\a.png".
                    Path path = Path.of(value.replaceAll("^\"|\"$", ""));
                    if (Files.size(path) > 16777216L) {
                        throw new IOException("Source image exceeds 16 MiB.");
                    }
                    try (InputStream in = Files.newInputStream(path)) {
                        original = in.readNBytes(16777217);
                    }
                }
                // Shared cap for both sources; for files it also covers a file that grew after the
                // size check.
                if (original.length > 16777216) {
                    throw new IOException("Source image exceeds 16 MiB.");
                }
                try (ImageInputStream input = ImageIO.createImageInputStream(
                        new ByteArrayInputStream(original))) {
                    // The reader is chosen from the file's content, not its name.
                    Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
                    if (!readers.hasNext()) throw new IOException("Unsupported image. Choose PNG or JPG.");
                    ImageReader reader = readers.next();
                    try {
                        reader.setInput(input);
                        // Dimensions come from the header before the full decode, so images that
                        // are too large fail before pixel memory is allocated.
                        int w = reader.getWidth(0), h = reader.getHeight(0);
                        if (w < 1 || h < 1 || w > 4096
                                || h > 4096 || (long) w * h > Network.MAX_PIXELS) {
                            throw new IOException("Maximum image size: 4096 x 4096 pixels.");
                        }
                        BufferedImage decoded = reader.read(0);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // Re-encoding turns every accepted input, such as JPG, into PNG; the byte
                        // limit applies to this PNG and not to the source.
                        ImageIO.write(decoded, "png", out);
                        byte[] normalized = out.toByteArray();
                        if (normalized.length > Network.MAX_BYTES) {
                            throw new IOException(
                                    "PNG exceeds 4 MiB. Reduce image dimensions or colour complexity.");
                        }
                        return normalized;
                    } finally {
                        reader.dispose();
                    }
                }
            } catch (Exception ex) {
                // Checked exceptions have to be wrapped to leave the supplier lambda.
                throw new CompletionException(ex);
            }
        }).whenComplete((data, ex) -> minecraft.execute(() -> {
            busy = false;
            // If the player has left this screen or support has gone, the finished data is dropped
            // and nothing is uploaded.
            if (minecraft.screen != this || !ClientImages.serverSupportsImages()) return;
            importButton.active = true;
            if (ex != null) {
                // The innermost cause is shown, so the user sees a message such as "Source image
                // exceeds 16 MiB." rather than the wrapper.
                Throwable cause = ex;
                while (cause.getCause() != null) cause = cause.getCause();
                error = cause.getMessage() != null ? cause.getMessage() : cause.toString();
                ClientImages.status = "";
                return;
            }
            ClientImages.status = "Uploading to the world…";
            // A new random UUID per upload labels this transfer's chunks.
            Network.chunks("upload", UUID.randomUUID().toString(), name,
                    hand == InteractionHand.MAIN_HAND ? 0 : 1, data,
                    packet -> PacketDistributor.sendToServer(packet));
        }));
    }

    /**
     * Only the first dropped path is used, and drops are ignored in read mode or while busy.
     */
    public void onFilesDrop(List<Path> paths) {
        if (importing && !paths.isEmpty() && !busy) {
            source.setValue(paths.getFirst().toString());
        }
    }

    @Override public boolean isPauseScreen() { return false; }
    /**
     * Left empty because render fills the whole screen itself.
     */
    @Override public void renderBackground(GuiGraphics graphics,
                                            int mouseX, int mouseY, float partialTick) {}

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        if (importing) return super.mouseScrolled(x, y, horizontal, vertical);
        // Zoom around the cursor position
        double old = zoom;
        // Each scroll notch scales zoom by 1.2.
        zoom = Math.clamp(zoom * Math.pow(1.2, vertical), 1, 16);
        // Keeps the image point under the cursor fixed. With centre x 100, cursor x 150, pan 0 and
        // zoom going from 1 to 1.2, panX = (0 − 50) × 1.2 + 50 = −10; the point under the cursor
        // is 50/1 before and 60/1.2 = 50 after.
        panX = (panX - (x - width / 2.0)) * zoom / old + (x - width / 2.0);
        panY = (panY - (y - height / 2.0)) * zoom / old + (y - height / 2.0);
        return true;
    }

    @Override
    public boolean mouseDragged(double x, double y, int button, double dx, double dy) {
        // Only the left button pans.
        if (importing || button != 0) return super.mouseDragged(x, y, button, dx, dy);
        panX += dx;
        panY += dy;
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        g.fill(0, 0, width, height, 0xFF121212);
        if (importing) {
            int x = width / 2 - 150, y = height / 2 - 60;
            g.drawString(font, "Image title", x, y - 13, 0xFFFFFF);
            g.drawString(font, "Direct image URL or PC file (drag & drop works)", x, y + 27, 0xCCCCCC);
            g.drawCenteredString(font, "PNG/JPG • up to 4096 × 4096 • uploaded PNG up to 4 MiB",
                    width / 2, y + 104, 0xAAAAAA);
            // An error takes precedence over status and is drawn in red instead of green.
            g.drawWordWrap(font, Component.literal(error.isEmpty() ? ClientImages.status : error),
                    x, y + 125, 300, error.isEmpty() ? 0x99DD99 : 0xFF8888);
        } else {
            ClientImages.Picture picture = ClientImages.get(image);
            if (picture != null) {
                // Fits the picture inside a margin of 24 px across and 72 px down, then applies
                // zoom. A 800×600 picture on a 424×312 screen gives min(400/800, 240/600) = 0.4,
                // so it is drawn at 320×240 when zoom is 1.
                double fit = Math.min((width - 24.0) / picture.width(),
                        (height - 72.0) / picture.height()) * zoom;
                int w = (int) (picture.width() * fit), h = (int) (picture.height() * fit);
                // Clips to the band between the top buttons (y 34) and the hint line, so a zoomed
                // image cannot cover them.
                g.enableScissor(0, 34, width, height - 25);
                g.blit(picture.texture(), (int) ((width - w) / 2.0 + panX),
                        (int) ((height - h) / 2.0 + panY), 0.0F, 0.0F, w, h, w, h);
                g.disableScissor();
            } else {
                g.drawCenteredString(font, ClientImages.status.isEmpty()
                        ? "Loading image…" : ClientImages.status, width / 2, height / 2, 0xFFFFFF);
            }
            g.drawCenteredString(font, "Scroll to zoom • Drag to pan • Esc to close",
                    width / 2, height - 18, 0xCCCCCC);
        }
        // Widgets are drawn last, so they appear above the fill and the image.
        super.render(g, mx, my, partial);
    }
}
