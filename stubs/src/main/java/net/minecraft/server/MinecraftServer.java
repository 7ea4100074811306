// Stand-in for Minecraft's integrated server: one overworld with a fixed seed, the player list, commands and a task queue.
// The world's clock, vanilla weather and operators are kept in world/level.dat between runs.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public static final long SEED = 20260310L;

    public final Consumer<String> console;
    private final Path worldDir;
    private final ServerLevel overworld = new ServerLevel(this, SEED);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public Consumer<Entity> entityListener = entity -> {};

    public MinecraftServer(Path worldDir, Consumer<String> console) throws IOException {
        this.worldDir = worldDir;
        this.console = console;
        Files.createDirectories(worldDir);
        // level.dat here is a Java properties text file, not the gzipped NBT that Minecraft
        // writes.
        Path data = worldDir.resolve("level.dat");
        if (Files.exists(data)) {
            Properties p = new Properties();
            try (Reader reader = Files.newBufferedReader(data)) { p.load(reader); }
            overworld.restore(Long.parseLong(p.getProperty("gameTime")), Long.parseLong(p.getProperty("dayTime")),
                    Boolean.parseBoolean(p.getProperty("raining")), Boolean.parseBoolean(p.getProperty("thundering")));
            overworld.clearWeatherTime = Integer.parseInt(p.getProperty("clearWeatherTime"));
            overworld.rainTime = Integer.parseInt(p.getProperty("rainTime"));
            overworld.thunderTime = Integer.parseInt(p.getProperty("thunderTime"));
            // Operators are kept in level.dat here; Minecraft stores them in ops.json.
            for (String name : p.getProperty("ops").split(",")) if (!name.isEmpty()) playerList.op(name);
        }
    }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public void execute(Runnable task) { tasks.add(task); }

    public void entityAdded(Entity entity) { entityListener.accept(entity); }

    /** One tick: the tasks queued since the last one, then the level. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tick();
    }

    public void saveAll() throws IOException {
        Properties p = new Properties();
        p.setProperty("gameTime", Long.toString(overworld.getGameTime()));
        p.setProperty("dayTime", Long.toString(overworld.getDayTime()));
        p.setProperty("raining", Boolean.toString(overworld.isRaining()));
        p.setProperty("thundering", Boolean.toString(overworld.isThundering()));
        p.setProperty("clearWeatherTime", Integer.toString(overworld.clearWeatherTime));
        p.setProperty("rainTime", Integer.toString(overworld.rainTime));
        p.setProperty("thunderTime", Integer.toString(overworld.thunderTime));
        p.setProperty("ops", String.join(",", playerList.ops()));
        try (Writer writer = Files.newBufferedWriter(worldDir.resolve("level.dat"))) { p.store(writer, "stand-in world"); }
    }
}
