/*
 * Serves and stores PNG images for the mod through one custom payload that travels in both
 * directions. Server-bound messages either resize an image frame, request a stored image by its
 * SHA-256 hash, or carry one chunk of an upload. Uploads are rebuilt in memory and saved under the
 * world folder as "<hash>.png", and the held image item is then tagged with that hash.
 * Client-bound messages go to ClientImages.receive. Three static maps hold per-player state across
 * calls, and each upload's chunks must arrive in order starting at index 0.
 */
package dev.peps.pressimages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Network {
    /**
     * Caps both the size of a stored file that will be served and the total size of an assembled
     * upload.
     */
    public static final int MAX_BYTES = 4 * 1024 * 1024;
    public static final int MAX_PIXELS = 4096 * 4096;
    /**
     * Bytes per message; the codec also rejects any byte array longer than this.
     */
    public static final int CHUNK = 24000;
    /**
     * At most one upload per player, keyed by UUID; a new chunk 0 replaces any unfinished one.
     */
    private static final Map<UUID, Upload> uploads = new HashMap<>();
    private static final Map<UUID, Long> lastUpload = new HashMap<>();
    /**
     * Keyed by the player's UUID string followed directly by the requested hash, so each player is
     * throttled per image.
     */
    private static final Map<String, Long> lastRequest = new HashMap<>();

    public static void register(RegisterPayloadHandlersEvent event) {
        // The channel is marked optional, so the payload is not required on both sides of the
        // connection.
        PayloadRegistrar r = event.registrar("1").optional();
        r.playBidirectional(Message.TYPE, Message.CODEC, (m, ctx) -> {
            // One payload type is used both ways, so the packet's direction decides between server
            // handling and client display.
            if (ctx.flow() == PacketFlow.SERVERBOUND) server(m, ctx);
            else ClientImages.receive(m);
        });
    }

    private static Path directory(ServerPlayer p) throws IOException {
        // The folder is created again on every call, so it exists even in a fresh world.
        Path dir = p.server.getWorldPath(LevelResource.ROOT).resolve("press_images");
        Files.createDirectories(dir);
        return dir;
    }

    private static void tell(ServerPlayer p, String text) {
        p.displayClientMessage(Component.literal(text), false);
    }

    private static void server(Message m, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer p)) return;
        try {
            // For "size", a is the entity id and b, c are passed to the frame; 64 is the squared
            // distance, so the player must be within 8 blocks.
            if (m.op.equals("size")) {
                Entity e = p.level().getEntity(m.a);
                if (e instanceof ImageFrame frame
                        && p.distanceToSqr(frame) <= 64
                        && !p.isSpectator()
                        && p.mayBuild()
                        && !frame.getItem().isEmpty())
                    frame.size(m.b, m.c);
                return;
            }
            // Only 64 lowercase hex digits match, the same form produced on import, so the file
            // name can never contain a path separator.
            if (m.op.equals("get") && m.id.matches("[0-9a-f]{64}")) {
                long now = System.currentTimeMillis();
                // Old entries are pruned only once the map grows past 4096, dropping those older
                // than a minute.
                if (lastRequest.size() > 4096) lastRequest.entrySet().removeIf(entry -> now - entry.getValue() > 60_000);
                String key = p.getUUID() + m.id;
                // A repeat of the same hash from the same player is ignored silently: a request at
                // 0 ms and another at 4000 ms sends only once.
                if (now - lastRequest.getOrDefault(key, 0L) < 10_000) return;
                lastRequest.put(key, now);
                Path file = directory(p).resolve(m.id + ".png");
                if (!Files.isRegularFile(file) || Files.size(file) > MAX_BYTES) {
                    PacketDistributor.sendToPlayer(p, message("missing", m.id, 0, 0, 0));
                    return;
                }
                byte[] data = Files.readAllBytes(file);
                // The whole file is streamed as "data" chunks with an empty title and hand 0.
                chunks("data", m.id, "", 0, data, part -> PacketDistributor.sendToPlayer(p, part));
                return;
            }
            if (m.op.equals("upload")) {
                // b is the chunk count and c the hand (0 main, 1 off). With 175 chunks the limit
                // is 175 × 24000 = 4,200,000 bytes, just above MAX_BYTES, so the byte check below
                // still applies.
                if (p.isSpectator() || !p.mayBuild() || m.b < 1 || m.b > 175 || m.c != 0 && m.c != 1) return;
                long now = System.currentTimeMillis();
                // Uploads older than 30 seconds are dropped for every player before this chunk is
                // handled.
                uploads.entrySet().removeIf(entry -> now - entry.getValue().started > 30_000);
                if (m.a == 0) {
                    if (now - lastUpload.getOrDefault(p.getUUID(), 0L) < 5_000) {
                        tell(p, "Please wait a few seconds before importing again.");
                        return;
                    }
                    // The time is stored before the capacity check, so a start refused for
                    // capacity still counts toward the 5-second wait.
                    lastUpload.put(p.getUUID(), now);
                    if (uploads.size() >= 64) return;
                    uploads.put(p.getUUID(), new Upload(m));
                }
                Upload u = uploads.get(p.getUUID());
                if (u == null) return;
                // Any out-of-order index, changed count, hand or token, or data past the cap
                // discards the whole upload, and the client must restart from chunk 0.
                if (u.next != m.a || u.total != m.b || u.hand != m.c || !u.token.equals(m.id)
                        || u.out.size() + m.bytes.length > MAX_BYTES) {
                    uploads.remove(p.getUUID());
                    return;
                }
                u.out.write(m.bytes);
                u.next++;
                if (u.next != u.total) return;
                uploads.remove(p.getUUID());
                InteractionHand hand = u.hand == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
                ItemStack held = p.getItemInHand(hand);
                // The item is checked only once the last chunk arrives, so swapping it away
                // mid-upload loses the data.
                if (!held.is(PressImages.IMAGE.get())) {
                    tell(p, "Keep the image item in your hand until import completes.");
                    return;
                }
                byte[] data = u.out.toByteArray();
                ImageFiles.validatePng(data);
                // HexFormat.of() gives lowercase hex, so the name matches the pattern that "get"
                // requests must use.
                String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
                Path dir = directory(p), file = dir.resolve(hash + ".png");
                // Files are named by content hash, so identical images are stored only once and
                // later imports reuse the file.
                if (!Files.exists(file)) {
                    try (Stream<Path> files = Files.list(dir)) {
                        // The limit stops the listing at 4096, so a full folder is not scanned to
                        // the end.
                        if (files.filter(f -> f.toString().endsWith(".png")).limit(4096).count() >= 4096) {
                            tell(p, "This world's image library is full (4096 images).");
                            return;
                        }
                    }
                    // Writing to a temp file and then moving it means the hash-named file only
                    // appears once fully written; the finally removes the temp file if the write
                    // or move fails.
                    Path tmp = Files.createTempFile(dir, "import-", ".tmp");
                    try {
                        Files.write(tmp, data);
                        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
                    } finally {
                        Files.deleteIfExists(tmp);
                    }
                }
                // A single item is replaced in the hand; from a larger stack one is split off and
                // goes to the inventory, or is dropped if the inventory is full.
                ItemStack image = held.copyWithCount(1);
                PressImages.setImage(image, hash, u.title.isBlank() ? "Image" : u.title.strip());
                if (held.getCount() == 1) p.setItemInHand(hand, image);
                else {
                    held.shrink(1);
                    if (!p.getInventory().add(image)) p.drop(image, false);
                }
                PacketDistributor.sendToPlayer(p, message("done", hash, 0, 0, 0));
                tell(p, "Image imported. Right-click to read; use it on an image frame to display.");
            }
        } catch (Exception e) {
            // Any failure, including from hashing, file access or PNG validation, discards the
            // player's upload and shows the exception message.
            uploads.remove(p.getUUID());
            tell(p, "Image operation failed: " + e.getMessage());
        }
    }

    /**
     * Builds a message with no text or bytes, used for signals such as "missing" and "done".
     */
    public static Message message(String op, String id, int a, int b, int c) {
        return new Message(op, id, "", a, b, c, new byte[0]);
    }

    public static void chunks(String op, String id, String title, int hand, byte[] data, Consumer<Message> send) {
        // Ceiling division: 50000 bytes gives (50000 + 23999) / 24000 = 3 chunks of 24000, 24000
        // and 2000 bytes; empty data sends nothing.
        int total = (data.length + CHUNK - 1) / CHUNK;
        for (int i = 0; i < total; i++)
            send.accept(new Message(op, id, title, i, total, hand,
                    Arrays.copyOfRange(data, i * CHUNK, Math.min(data.length, (i + 1) * CHUNK))));
    }

    /**
     * a, b and c change meaning by op: for chunks they are index, total and hand; for "size" they
     * are entity id and the two values passed to the frame.
     */
    public record Message(String op, String id, String text, int a, int b, int c, byte[] bytes) implements CustomPacketPayload {
        public static final Type<Message> TYPE = new Type<>(PressImages.loc("message"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Message> CODEC = new StreamCodec<>() {
            public Message decode(RegistryFriendlyByteBuf buf) {
                // Fields are read in the same order encode writes them, with the same string caps
                // of 16, 64 and 128 characters.
                return new Message(buf.readUtf(16), buf.readUtf(64), buf.readUtf(128), buf.readVarInt(),
                        buf.readVarInt(), buf.readVarInt(), buf.readByteArray(CHUNK));
            }

            public void encode(RegistryFriendlyByteBuf buf, Message m) {
                buf.writeUtf(m.op, 16);
                buf.writeUtf(m.id, 64);
                buf.writeUtf(m.text, 128);
                buf.writeVarInt(m.a);
                buf.writeVarInt(m.b);
                buf.writeVarInt(m.c);
                buf.writeByteArray(m.bytes);
            }
        };

        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Holds one player's in-progress upload, taking total, hand, title and token from its first
     * chunk.
     */
    private static class Upload {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final long started = System.currentTimeMillis();
        final int total, hand;
        final String title, token;
        /**
         * Index of the chunk expected next; it reaches total when the upload is complete.
         */
        int next = 0;

        Upload(Message m) {
            total = m.b;
            hand = m.c;
            title = m.text;
            token = m.id;
        }
    }
}
