// Stand-in for Minecraft's client: the connected level and player, options, renderers and the client task queue.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SkyRenderer;
import net.minecraft.client.renderer.fog.FogRenderer;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options;
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final FogRenderer fogRenderer = new FogRenderer();
    public final SkyRenderer skyRenderer = new SkyRenderer();
    public final Camera camera = new Camera();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft(Path gameDir) throws IOException {
        instance = this;
        options = new Options(gameDir);
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * This always queues the task until runTasks, unlike Minecraft, which runs it at once when
     * called on the client thread outside another task.
     */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks queued since the last client tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
