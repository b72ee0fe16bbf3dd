// Stand-in for the host's Minecraft client: the player and level of its connection, the open screen,
// textures, entity renderers and a task queue that the host's loop runs.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Player player;
    public Level level;
    public Screen screen;
    private ClientPacketListener connection;
    private final TextureManager textureManager = new TextureManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return connection; }
    public TextureManager getTextureManager() { return textureManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    /** The stand-in has no block entities or entity models to hand to item renderers. */
    public Object getBlockEntityRenderDispatcher() { return null; }
    public Object getEntityModels() { return null; }

    /** Joins the server as the given player, leaving any other first: a client level and player of its own. */
    public void connect(ServerPlayer serverPlayer) {
        if (connection != null) disconnect();
        level = new Level(true, null, serverPlayer.level().solid);
        player = new Player(level, serverPlayer);
        connection = new ClientPacketListener(serverPlayer);
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
        connection = null;
    }

    /** Opens a screen at the GUI size of an 854 × 480 window. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued tasks and says how many ran. */
    public int runTasks() {
        int count = 0;
        for (Runnable task; (task = tasks.poll()) != null; count++) task.run();
        return count;
    }
}
