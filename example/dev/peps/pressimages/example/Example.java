// The host's part, on the stand-in: loads the mod, joins a player and plays a session, printing what
// the player sees. Arguments: TITLE SOURCE [COLUMNS ROWS]
package dev.peps.pressimages.example;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.datafixers.util.Either;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import dev.peps.pressimages.ClientSetup;
import dev.peps.pressimages.CopyImageRecipe;
import dev.peps.pressimages.ImageFrame;
import dev.peps.pressimages.PressImages;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds the helpers shared by main and the tests: the results of booting the mod, the recording
 * vertex buffers, and actions done through mc on the client and a ServerPlayer on the server.
 */
public class Example {
    public static final Minecraft mc = Minecraft.getInstance();
    /** The wall the players face: frames hang on its south face. */
    public static final BlockPos WALL = new BlockPos(0, 0, -2);
    /**
     * Set by boot from the posted event; the image item's custom renderer is looked up in its
     * items map.
     */
    public static RegisterClientExtensionsEvent extensions;
    /**
     * Doubles as the boot guard, and server reads its channels map for a server with the mod.
     */
    private static RegisterPayloadHandlersEvent payloads;
    /**
     * A LinkedHashMap, so drawn() lists render types in the order they were first asked for.
     */
    private static final Map<RenderType, VertexConsumer> drawn = new LinkedHashMap<>();
    /**
     * Creates a consumer the first time a render type is asked for and returns the same one after
     * that, so repeated draws of one type add to one vertex list until drawn() clears the map.
     */
    public static final MultiBufferSource buffers = type -> drawn.computeIfAbsent(type, t -> new VertexConsumer());

    /** Loads the mod once, as the host does: constructs its classes and posts the registration events. */
    public static synchronized void boot() {
        // synchronized plus this check make repeated calls boot once; payloads is assigned only
        // after both setup classes construct, so a throw there leaves it null and the next call
        // tries again.
        if (payloads != null) return;
        IEventBus bus = BusBuilder.builder().build();
        new PressImages(bus);
        new ClientSetup(bus);
        // Posted after both constructors have had the bus, so their listeners are registered; the
        // result's channels are what a mod server gets.
        payloads = bus.post(new RegisterPayloadHandlersEvent());
        extensions = bus.post(new RegisterClientExtensionsEvent());
        // Providers gathered by the event are loaded into the dispatcher, which is how getRenderer
        // later finds the frame renderer.
        mc.getEntityRenderDispatcher().load(bus.post(new EntityRenderersEvent.RegisterRenderers()).providers);
    }

    /** A server with a fresh world folder; a server without the mod has no channels. */
    public static MinecraftServer server(boolean withMod) throws IOException {
        boot();
        // Passing false gives an empty channel map, which the tests use as the server without the
        // mod.
        return new MinecraftServer(Files.createTempDirectory("world"), withMod ? payloads.channels : Map.of());
    }

    /** Connects the client as a new player holding two blank images in front of the wall. */
    public static ServerPlayer join(MinecraftServer server) {
        ServerPlayer player = new ServerPlayer(server);
        // Two images in slot 0: an import moves one into another slot, and the one left stays
        // blank, which main later crafts with.
        player.getInventory().items.set(0, new ItemStack(PressImages.IMAGE.get(), 2));
        // Marking WALL solid lets a frame hang on its face; placing against a block not in this
        // set yields no frame.
        server.overworld.solid.add(WALL);
        mc.connect(player);
        return player;
    }

    public static void use() {
        // Acts on the client side only, so the result is whatever the client item does, such as
        // opening a screen.
        mc.player.getMainHandItem().getItem().use(mc.level, mc.player, InteractionHand.MAIN_HAND);
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractWidget> T widget(String label) {
        // Takes the first child whose label equals the text exactly; no match throws
        // NoSuchElementException, and a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) mc.screen.children().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    public static List<String> render() {
        GuiGraphics graphics = new GuiGraphics();
        // Mouse at 0,0 and partial tick 0; a fresh GuiGraphics means the returned lines hold only
        // this frame.
        mc.screen.render(graphics, 0, 0, 0);
        return graphics.lines;
    }

    /** What was drawn into the buffers since the last call, per render type. */
    public static List<String> drawn() {
        List<String> lines = new ArrayList<>();
        // Each entry prints as the render type followed by its vertices; clearing afterwards makes
        // the next call report only newer drawing.
        drawn.forEach((type, vertices) -> lines.add(type + " " + vertices.vertices));
        drawn.clear();
        return lines;
    }

    /** Uses the held image, fills the import screen, presses "Import image" and waits for the result. */
    public static List<String> importImage(String title, String source) throws InterruptedException {
        // The import screen must be open first, because the widgets are then found by label on
        // mc.screen.
        use();
        Example.<EditBox>widget("Image title").setValue(title);
        Example.<EditBox>widget("Image URL or local file path").setValue(source);
        Button button = widget("Import image");
        button.onPress();
        // Treats an inactive button as an import still running. It sleeps 10 ms only when runTasks
        // reports zero, and stops after 3000 rounds, which caps idle waiting near 30 seconds;
        // render then shows whatever state was reached.
        for (int i = 0; !button.active && i < 3000; i++) if (mc.runTasks() == 0) Thread.sleep(10);
        return render();
    }

    /** The tooltip as the host gathers it, with the mod's name appended as another mod would. */
    public static List<String> tooltip(ItemStack stack) {
        // describe(stack) takes the place of the item name line that the host puts first.
        List<Component> lines = new ArrayList<>(List.of(Component.literal(describe(stack))));
        stack.getItem().appendHoverText(stack, null, lines, null);
        lines.add(Component.literal(PressImages.NAME));
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        lines.forEach(line -> elements.add(Either.left(line)));
        // The list is read back after the event, so any edits that listeners make to it are what
        // gets returned.
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        // Every element must be text; a TooltipComponent in the list makes orElseThrow throw.
        return elements.stream().map(element -> element.left().orElseThrow().getString()).toList();
    }

    /** Both sides use the held frame item on a block face; returns the frame the server made, or null. */
    public static ImageFrame placeFrame(ServerPlayer player, BlockPos block, Direction face) {
        // The client uses the item first, then the server, each with its own player but the same
        // block and face.
        for (Player side : List.of(mc.player, player))
            side.getMainHandItem().getItem().useOn(new UseOnContext(side, InteractionHand.MAIN_HAND, block, face));
        // Only server entities are searched, for the frame on the block next to the clicked face:
        // WALL (0,0,-2) with SOUTH gives (0,0,-1). If none is found, the result is null.
        return (ImageFrame) player.level().getEntities().stream()
                .filter(e -> e instanceof ImageFrame frame && frame.getPos().equals(block.relative(face))).findFirst().orElse(null);
    }

    /** Both sides click the frame with the held item, the client first. */
    public static void click(ServerPlayer player, ImageFrame frame) {
        ((ImageFrame) mc.level.getEntity(frame.getId())).interact(mc.player, InteractionHand.MAIN_HAND);
        // The client's copy, found by the server entity's id, is clicked first, so any screen it
        // opens is already up when the server handles the same click.
        frame.interact(player, InteractionHand.MAIN_HAND);
    }

    public static ItemStack hold(ItemStack stack) {
        // The slot comes from List.indexOf, so the stack must be in the client's main inventory
        // list; otherwise the index becomes -1.
        mc.player.getInventory().selected = mc.player.getInventory().items.indexOf(stack);
        return stack;
    }

    public static String describe(ItemStack stack) {
        // Finds the registry key whose value is this very item, or "?" when none matches.
        String item = DeferredRegister.REGISTRIES.get("item").entrySet().stream()
                .filter(e -> e.getValue().get() == stack.getItem()).map(e -> e.getKey().toString()).findFirst().orElse("?");
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        String id = PressImages.imageId(stack);
        // For example, three named images with an id print as 3 pressimages:image "Harbour" id
        // followed by the id; the name and id parts drop out when absent.
        return stack.getCount() + " " + item + (name == null ? "" : " \"" + name + "\"") + (id.isEmpty() ? "" : " id " + id);
    }

    /**
     * args[0] is the title and is required; the source defaults to empty. Each step prints what
     * the player would see before going on.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = server(true);
        ServerPlayer player = join(server);
        show("Creative tab", PressImages.TAB.get().getDisplayItems().stream().map(Example::describe).toList());
        show("Tooltip", tooltip(mc.player.getMainHandItem()));
        show("Import screen", importImage(args[0], args.length > 1 ? args[1] : ""));
        show("Chat", player.messages);
        List<ItemStack> items = mc.player.getInventory().items;
        show("Inventory", items.stream().filter(stack -> !stack.isEmpty()).map(Example::describe).toList());
        // The first stack carrying an id is the imported image; after a failed import there is
        // none, and main stops after the screen, chat and inventory.
        ItemStack image = items.stream().filter(stack -> !PressImages.imageId(stack).isEmpty()).findFirst().orElse(null);
        if (image == null) return;
        try (Stream<Path> files = Files.list(server.getWorldPath(LevelResource.ROOT).resolve("press_images"))) {
            show("Stored", files.toList());
        }
        show("Tooltip", tooltip(hold(image)));
        use();
        // The first render is thrown away: JobsTest expects it to hold no blit and only the next
        // one to show the picture.
        render();
        show("Reader", render());
        // One notch up at 300,100 zooms in; JobsTest expects the picture to grow from 403x134 to
        // 483x161 around that point.
        mc.screen.mouseScrolled(300, 100, 0, 1);
        show("Reader after one scroll up at 300,100", render());
        mc.screen.onClose();
        // drawn() after each context empties the buffers, so each printed vertex list belongs to
        // that context only.
        for (ItemDisplayContext context : ItemDisplayContext.values()) {
            extensions.items.get(PressImages.IMAGE.get()).getCustomRenderer()
                    .renderByItem(image, context, new PoseStack(), buffers, 0x600060, OverlayTexture.NO_OVERLAY);
            show("Image item, " + context, drawn());
        }
        NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), buffers, 0xF000F0, 0, 0, 0, image));
        show("Image item held in both hands", drawn());

        items.set(2, new ItemStack(PressImages.FRAME.get()));
        hold(items.get(2));
        ImageFrame frame = placeFrame(player, WALL, Direction.SOUTH);
        show("Frame placed", frame.getPos() + " facing " + frame.getDirection() + ", box " + frame.getBoundingBox());
        hold(image);
        click(player, frame);
        // The client's copy is read so the printed size is what the player sees.
        ImageFrame seen = (ImageFrame) mc.level.getEntity(frame.getId());
        show("Image inserted, default size", seen.columns() + " × " + seen.rows());
        show("Frame screen", render());
        // The sizes are read only when four arguments are given; with three, the given columns are
        // ignored and 2 × 1 is used.
        int columns = args.length > 3 ? Integer.parseInt(args[2]) : 2, rows = args.length > 3 ? Integer.parseInt(args[3]) : 1;
        // The button is found by a label such as "2 × 1", so a size the screen has no button for
        // makes widget throw.
        Example.<Button>widget(columns + " × " + rows).onPress();
        show("Chosen size", seen.columns() + " × " + seen.rows() + ", box " + seen.getBoundingBox());
        mc.getEntityRenderDispatcher().getRenderer(seen).render(seen, 0, 0, new PoseStack(), buffers, 0xF000F0);
        show("Frame rendering", drawn());

        // JobsTest expects the image first in the drops, then the frame item.
        List<ItemStack> drops = frame.dropItem(player);
        show("Frame broken, drops", drops.stream().map(Example::describe).toList());
        CopyImageRecipe recipe = ((SimpleCraftingRecipeSerializer<CopyImageRecipe>) PressImages.COPY_RECIPE.get()).create(CraftingBookCategory.MISC);
        // The dropped image and the blank still in slot 0 fill a 2 by 1 grid; one blank gives two
        // copies.
        CraftingInput grid = new CraftingInput(2, 1, List.of(drops.getFirst(), items.getFirst()));
        show("Crafted from the image and a blank", recipe.matches(grid, mc.level) ? describe(recipe.assemble(grid, null)) : "no match");
        mc.disconnect();
        show("Textures after logging out", mc.getTextureManager().textures.keySet());
    }

    private static void show(String what, Object value) {
        // A list prints one item per indented line; any other value prints as a single line.
        System.out.println(what + ":");
        (value instanceof List<?> list ? list.stream() : Stream.of(value)).forEach(line -> System.out.println("  " + line));
    }
}
