/*
 * Keeps a client-side cache of server-supplied pictures, keyed by a 64-character lowercase hex id.
 * Renderers call get, which returns a cached picture or sends a rate-limited "get" request and
 * returns null until the answer arrives. receive handles the server's replies: it rebuilds "data"
 * chunks in order, decodes the finished PNG into a registered texture, and evicts least recently
 * used pictures. It also sets the status text that screens show. clear releases every texture and
 * drops all pending state.
 */
package dev.peps.pressimages;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientImages {
  /**
   * Holds the texture location and the pixel size, which renderers use to keep the picture's
   * aspect ratio.
   */
  public record Picture(ResourceLocation texture, int width, int height) {}

  // Access-ordered so the least recently used picture is evicted first.
  private static final LinkedHashMap<String, Picture> pictures =
      new LinkedHashMap<>(16, .75f, true);
  /**
   * Last request time in milliseconds for each id, used to throttle repeat requests.
   */
  private static final Map<String, Long> requested = new HashMap<>();
  /**
   * Partial byte buffers for transfers that have not yet received their last chunk.
   */
  private static final Map<String, ByteArrayOutputStream> incoming = new HashMap<>();
  /**
   * Index of the next chunk expected for each transfer in progress.
   */
  private static final Map<String, Integer> next = new HashMap<>();
  public static String status = "";

  public static boolean serverSupportsImages() {
    ClientPacketListener connection = Minecraft.getInstance().getConnection();
    return connection != null && connection.hasChannel(Network.Message.TYPE);
  }

  public static Picture get(String id) {
    // Any id that is not exactly 64 lowercase hex characters, including an empty id, returns null
    // and sends nothing.
    if (!id.matches("[0-9a-f]{64}")) return null;
    Picture cached = pictures.get(id);
    if (cached != null) return cached;
    if (!serverSupportsImages()) return null;
    long now = System.currentTimeMillis();
    // An id that was never requested defaults to 0, so the first call sends a request. With a
    // request at t=0, a call at t=10000 sends nothing and a call at t=15001 sends again.
    if (now - requested.getOrDefault(id, 0L) > 15_000) {
      requested.put(id, now);
      PacketDistributor.sendToServer(Network.message("get", id, 0, 0, 0));
    }
    return null;
  }

  public static void receive(Network.Message message) {
    if (message.op().equals("done")) {
      status = "Imported! Close this screen and right-click to read.";
      return;
    }
    if (message.op().equals("missing")) {
      status = "Image not found in this world's image library.";
      return;
    }
    // In a data message, a is the chunk index and b is the total chunk count, which must be
    // between 1 and 175.
    if (!message.op().equals("data")
        || !message.id().matches("[0-9a-f]{64}")
        || message.b() < 1
        || message.b() > 175) return;
    // Chunk 0 starts or restarts a transfer and discards any partial buffer for the same id. When
    // more than 32 transfers are pending, all of them are dropped first.
    if (message.a() == 0) {
      if (incoming.size() > 32) {
        incoming.clear();
        next.clear();
      }
      incoming.put(message.id(), new ByteArrayOutputStream());
      next.put(message.id(), 0);
    }
    ByteArrayOutputStream out = incoming.get(message.id());
    // Drop the transfer on an out-of-order chunk or when it grows too large.
    if (out == null || next.get(message.id()) != message.a() || out.size() + message.bytes().length > Network.MAX_BYTES) {
      incoming.remove(message.id());
      next.remove(message.id());
      return;
    }
    out.writeBytes(message.bytes());
    next.put(message.id(), message.a() + 1);
    // With b=3, chunks 0 and 1 return here and chunk 2 completes the picture.
    if (message.a() + 1 != message.b()) return;
    // The transfer state is removed before decoding, so a decode failure leaves nothing stale
    // behind.
    incoming.remove(message.id());
    next.remove(message.id());
    try {
      byte[] bytes = out.toByteArray();
      ImageFiles.validatePng(bytes);
      NativeImage image = NativeImage.read(new ByteArrayInputStream(bytes));
      int w = image.getWidth(), h = image.getHeight();
      DynamicTexture texture = new DynamicTexture(image);
      ResourceLocation location = PressImages.loc("import/" + message.id());
      Minecraft.getInstance().getTextureManager().register(location, texture);
      pictures.put(message.id(), new Picture(location, w, h));
      long pixels = pictures.values().stream().mapToLong(picture -> (long) picture.width * picture.height).sum();
      // The oldest-accessed pictures are evicted while there are more than 64 or the total exceeds
      // 33,554,432 pixels. The size check keeps the picture just added, even one that alone is
      // over the pixel limit.
      while (pictures.size() > 1 && (pictures.size() > 64 || pixels > 32L * 1024 * 1024)) {
        Map.Entry<String, Picture> entry = pictures.entrySet().iterator().next();
        pixels -= (long) entry.getValue().width * entry.getValue().height;
        Minecraft.getInstance().getTextureManager().release(entry.getValue().texture);
        pictures.remove(entry.getKey());
      }
    } catch (Exception ex) {
      status = "Unable to load image: " + ex.getMessage();
    }
  }

  public static void clear() {
    // Runs on logout (see ClientSetup), freeing every registered texture before the maps are
    // emptied.
    pictures.values().forEach(picture -> Minecraft.getInstance().getTextureManager().release(picture.texture));
    pictures.clear();
    requested.clear();
    incoming.clear();
    next.clear();
    status = "";
  }
}
