// The stand-in game: an integrated server and the local client, started with the mods the way the loader does
// (Fabric entry points, or NeoForge's @Mod class, mod bus and client subscribers), driven by console lines.
package standin.game;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import standin.Launcher;

public final class Game implements Function<String, String> {
    private static final String PLAYER = "Player";

    private final StringBuilder out = new StringBuilder();
    private final boolean fabric;
    private final Path gameDir;
    private final Minecraft minecraft;
    private final List<ModContainer> containers = new ArrayList<>();
    private ModMenuApi modMenu;
    private MinecraftServer server;
    private ServerPlayer player;
    private ClothConfigScreen screen;
    private double[] position = { 0.5, 64, 0.5 };

    public Game(String loader, Path gameDir, List<Path> mods, Path stubs) throws Exception {
        this.fabric = loader.equals("fabric");
        this.gameDir = gameDir;
        this.minecraft = new Minecraft(gameDir);
        List<Path> packs = new ArrayList<>(mods);
        packs.add(0, stubs);
        for (Path pack : packs) loadLanguage(pack);
        if (fabric) loadFabric(mods);
        else loadNeoForge(mods);
        startServer();
        connect();
    }

    @Override
    public String apply(String line) {
        try {
            run(line.trim());
        } catch (Exception exception) {
            println("Error: " + exception);
        }
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private void println(String text) { out.append(text).append('\n'); }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+");
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            if (server == null) println("Not connected");
            else server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            return;
        }
        switch (words[0]) {
            case "tick" -> {
                int n = Integer.parseInt(words[1]);
                for (int i = 0; i < n; i++) tick();
                println("Ticked " + n + "; game time " + server.overworld().getGameTime() + ", day time " + server.overworld().getDayTime());
            }
            case "wait" -> {
                long start = System.nanoTime();
                int n = (int) Math.round(Double.parseDouble(words[1]) * 20);
                for (int i = 0; i < n; i++) {
                    long due = start + (i + 1) * 50_000_000L;
                    long now = System.nanoTime();
                    if (due > now) Thread.sleep((due - now) / 1_000_000L, (int) ((due - now) % 1_000_000L));
                    tick();
                }
                println("Waited " + words[1] + " s; game time " + server.overworld().getGameTime());
            }
            case "sleep" -> sleep();
            case "join" -> {
                ServerPlayer remote = new ServerPlayer(server, profile(words[1]), false);
                server.getPlayerList().add(remote);
                println(words[1] + " joined the game");
            }
            case "leave" -> {
                ServerPlayer remote = server.getPlayerList().getPlayerByName(words[1]);
                if (remote == null || remote == player) println("No remote player " + words[1]);
                else {
                    server.getPlayerList().remove(remote);
                    println(words[1] + " left the game");
                }
            }
            case "frame" -> frame();
            case "config" -> config(words);
            case "restart" -> {
                stopServer();
                startServer();
                connect();
            }
            case "quit" -> stopServer();
            default -> println("Unknown line: " + line + " (try /command, tick N, wait S, sleep, join NAME, leave NAME, frame, config, restart, quit)");
        }
    }

    // Loading

    private void loadLanguage(Path pack) throws IOException {
        Launcher.withRoot(pack, root -> {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) return null;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path namespace : namespaces.toList()) {
                    Path lang = namespace.resolve("lang/en_us.json");
                    if (Files.exists(lang)) {
                        @SuppressWarnings("unchecked")
                        Map<String, String> entries = new Gson().fromJson(Files.readString(lang), Map.class);
                        Language.getInstance().putAll(entries);
                    }
                }
            }
            return null;
        });
    }

    private void loadFabric(List<Path> mods) throws Exception {
        new FabricLoader(gameDir);
        List<JsonObject> entrypoints = new ArrayList<>();
        for (Path mod : mods) {
            JsonObject meta = JsonParser.parseString(Launcher.read(mod, "fabric.mod.json")).getAsJsonObject();
            if (meta.has("entrypoints")) entrypoints.add(meta.getAsJsonObject("entrypoints"));
            println("Fabric: loaded " + meta.get("name").getAsString() + " " + meta.get("version").getAsString());
        }
        for (JsonObject e : entrypoints) for (Object o : create(e, "main")) ((ModInitializer) o).onInitialize();
        for (JsonObject e : entrypoints) for (Object o : create(e, "client")) ((ClientModInitializer) o).onInitializeClient();
        // The single modMenu field keeps only the last modmenu entry point across all mods. Mod
        // Menu itself keeps a factory for each mod.
        for (JsonObject e : entrypoints) for (Object o : create(e, "modmenu")) modMenu = (ModMenuApi) o;
    }

    private static List<Object> create(JsonObject entrypoints, String key) throws Exception {
        List<Object> instances = new ArrayList<>();
        if (entrypoints.has(key)) for (var name : entrypoints.getAsJsonArray(key)) {
            instances.add(Class.forName(name.getAsString(), true, Game.class.getClassLoader()).getConstructor().newInstance());
        }
        return instances;
    }

    private void loadNeoForge(List<Path> mods) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        IEventBus modBus = BusBuilder.builder().build();
        for (Path mod : mods) {
            String toml = Launcher.read(mod, "META-INF/neoforge.mods.toml");
            Matcher id = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            if (!id.find()) throw new IOException(mod + ": neoforge.mods.toml names no modId");
            ModContainer container = new ModContainer(id.group(1));
            containers.add(container);
            for (String name : annotatedClasses(mod)) {
                Class<?> type = Class.forName(name, true, Game.class.getClassLoader());
                Mod annotation = type.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(container.getModId())) {
                    construct(type, modBus, container);
                    println("NeoForge: constructed @Mod " + container.getModId() + " (" + type.getSimpleName() + ")");
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) modBus.register(type);
            }
        }
        // The mod bus receives only these three lifecycle events, in this order, and setup work
        // queued through FMLClientSetupEvent runs at once on this thread.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.work().forEach(Runnable::run);
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) throws Exception {
        // Only the first public constructor is used. Each parameter that is neither IEventBus nor
        // ModContainer is given Dist.CLIENT, whatever its declared type.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> parameter = constructor.getParameterTypes()[i];
            args[i] = parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : Dist.CLIENT;
        }
        constructor.newInstance(args);
    }

    /** Classes of a mod carrying @Mod or @EventBusSubscriber, found by reading the class files as FML's scan does. */
    private static List<String> annotatedClasses(Path mod) throws IOException {
        List<String> found = new ArrayList<>();
        Launcher.withRoot(mod, root -> {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        ClassReader reader = new ClassReader(in);
                        reader.accept(new ClassVisitor(Opcodes.ASM9) {
                            @Override
                            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                                if (descriptor.equals("Lnet/neoforged/fml/common/Mod;") || descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                                    String name = reader.getClassName().replace('/', '.');
                                    if (!found.contains(name)) found.add(name);
                                }
                                return null;
                            }
                        }, ClassReader.SKIP_CODE);
                    }
                }
            }
            return null;
        });
        return found;
    }

    // Server and connection

    private static GameProfile profile(String name) { return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name); }

    private void startServer() throws IOException {
        Path world = gameDir.resolve("world");
        boolean created = !Files.exists(world.resolve("level.dat"));
        server = new MinecraftServer(world, this::println);
        // The local player is made an operator only when level.dat did not exist yet, so a world
        // created by an earlier run keeps its existing operator list.
        if (created) server.getPlayerList().op(PLAYER);
        server.entityListener = this::entityAdded;
        if (fabric) {
            CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), new CommandBuildContext() {}, Commands.CommandSelection.INTEGRATED);
            ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        } else {
            NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        }
        println("Server started on " + world + " (seed " + MinecraftServer.SEED + ", game time " + server.overworld().getGameTime() + ")");
    }

    private void connect() {
        player = new ServerPlayer(server, profile(PLAYER), true);
        player.setPos(position[0], position[1], position[2]);
        server.getPlayerList().add(player);
        Network.localPlayer = player;
        minecraft.level = new ClientLevel(MinecraftServer.SEED);
        minecraft.player = new LocalPlayer(player.getUUID());
        println(PLAYER + " joined the game" + (server.getPlayerList().isOp(player.getGameProfile()) ? " (operator)" : ""));
    }

    private void stopServer() throws IOException {
        if (server == null) return;
        position = new double[] { player.getX(), player.getY(), player.getZ() };
        // The disconnect event fires while minecraft.level and minecraft.player are still set, so
        // handlers can still read them before the fields below are cleared.
        if (fabric) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), minecraft);
        else NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Network.localPlayer = null;
        minecraft.level = null;
        minecraft.player = null;
        screen = null;
        if (fabric) ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        else NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
        server = null;
        println("Disconnected; server stopped and saved");
    }

    private void entityAdded(Entity entity) {
        if (minecraft.level != null) minecraft.level.addEntity(entity);
    }

    private void tick() {
        server.tickServer();
        if (fabric) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        else NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        minecraft.runTasks();
        ServerLevel overworld = server.overworld();
        // The client level is copied straight from the server on every tick. Rain and thunder
        // levels therefore jump between 0 and 1, whereas the vanilla server fades them by small
        // steps each tick and sends them to the client in packets.
        minecraft.level.setTimes(overworld.getGameTime(), overworld.getDayTime());
        minecraft.level.setRainLevel(overworld.isRaining() ? 1F : 0F);
        minecraft.level.setThunderLevel(overworld.isThundering() ? 1F : 0F);
        minecraft.player.setPos(player.getX(), player.getY(), player.getZ());
        if (fabric) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        else NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Everyone sleeps: as vanilla, only at night, then the night is skipped to the next morning and the rain stops. */
    private void sleep() {
        ServerLevel overworld = server.overworld();
        long time = Math.floorMod(overworld.getDayTime(), 24000L);
        if ((time < 12542 || time > 23459) && !overworld.isThundering()) {
            println("You can sleep only at night (day time " + overworld.getDayTime() + ")");
            return;
        }
        // Moves to the next multiple of 24000: for example, day time 37000 gives time 13000 and a
        // morning of 37000 − 13000 + 24000 = 48000.
        long morning = overworld.getDayTime() - time + 24000L;
        println("Everyone sleeps; day time " + overworld.getDayTime() + " -> " + morning);
        overworld.setDayTime(morning);
        overworld.setWeatherParameters(0, 0, false, false);
        tick();
    }

    // The client's frame

    private void frame() {
        ClientLevel level = minecraft.level;
        minecraft.levelRenderer.extractLevel(minecraft, 1F);
        minecraft.levelRenderer.render(DeltaTracker.ONE);
        FogData fog = minecraft.fogRenderer.setupFog(minecraft.camera, minecraft.options.getEffectiveRenderDistance(), DeltaTracker.ONE, 0F, level);
        SkyRenderState sky = new SkyRenderState();
        minecraft.skyRenderer.extractRenderState(level, 1F, minecraft.camera, sky);

        Map<Biome.Precipitation, Integer> columns = new TreeMap<>();
        for (int dx = -8; dx <= 8; dx += 4) {
            for (int dz = -8; dz <= 8; dz += 4) {
                BlockPos pos = BlockPos.containing(player.getX() + dx, player.getY(), player.getZ() + dz);
                Biome biome = level.getBiome(pos).value();
                Biome.Precipitation kind = level.getRainLevel(1F) <= 0F || !biome.hasPrecipitation()
                        ? Biome.Precipitation.NONE : biome.getPrecipitationAt(pos, level.getSeaLevel());
                columns.merge(kind, 1, Integer::sum);
            }
        }
        long bolts = level.entities.stream().filter(e -> e instanceof LightningBolt).count();
        long visual = level.entities.stream().filter(e -> e instanceof LightningBolt bolt && bolt.isVisualOnly()).count();
        println(String.format(Locale.ROOT, "rain level %.2f, thunder level %.2f", level.getRainLevel(1F), level.getThunderLevel(1F)));
        println("precipitation columns: " + columns);
        println(String.format(Locale.ROOT, "fog: start %.1f, end %.1f, colour (%.3f, %.3f, %.3f)",
                fog.environmentalStart, fog.environmentalEnd, fog.color.x, fog.color.y, fog.color.z));
        println(String.format(Locale.ROOT, "sky: colour (%.3f, %.3f, %.3f), stars %.3f", sky.skyColor.x, sky.skyColor.y, sky.skyColor.z, sky.starBrightness));
        println(String.format(Locale.ROOT, "clouds: %s, colour (%.3f, %.3f, %.3f)", minecraft.levelRenderer.drawnClouds,
                ARGB.redFloat(minecraft.levelRenderer.drawnCloudColor), ARGB.greenFloat(minecraft.levelRenderer.drawnCloudColor), ARGB.blueFloat(minecraft.levelRenderer.drawnCloudColor)));
        println("particles: " + (level.particles.isEmpty() ? "none" : level.particles));
        println("lightning bolts: " + bolts + " (" + visual + " visual only), sky flashes: " + level.skyFlashes + ", sounds: " + (level.sounds.isEmpty() ? "none" : level.sounds));
        // Particles, entities, sounds and sky flashes are cleared after printing, so the next
        // frame reports only what was added since this one.
        level.particles.clear();
        level.entities.clear();
        level.sounds.clear();
        level.skyFlashes = 0;
    }

    // The mod's config screen

    private void config(String[] words) {
        if (words.length == 1 || screen == null) {
            Screen opened = null;
            if (modMenu != null) opened = modMenu.getModConfigScreenFactory().create(null);
            for (ModContainer container : containers) {
                var factory = container.getCustomExtension(IConfigScreenFactory.class);
                if (factory.isPresent()) opened = factory.get().createScreen(container, null);
            }
            if (!(opened instanceof ClothConfigScreen cloth)) {
                println("No config screen");
                return;
            }
            screen = cloth;
            if (words.length == 1) {
                listScreen();
                return;
            }
        }
        if (words[1].equals("save")) {
            screen.saveAll();
            screen = null;
            println("Config saved");
            return;
        }
        // Entry numbers count from 1 and skip entries that cannot be edited, matching the
        // numbering that listScreen prints.
        AbstractConfigListEntry<?> entry = editable().get(Integer.parseInt(words[1]) - 1);
        String error = entry.setValueFromText(words.length > 2 ? words[2] : "");
        println(error != null ? error : entry.getFieldName().getString() + " = " + entry.getValue());
    }

    private List<AbstractConfigListEntry<?>> editable() {
        List<AbstractConfigListEntry<?>> entries = new ArrayList<>();
        for (ConfigCategory category : screen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) if (entry.isEditable()) entries.add(entry);
        }
        return entries;
    }

    private void listScreen() {
        println(screen.getTitle().getString());
        int n = 0;
        for (ConfigCategory category : screen.getCategories()) {
            println("[" + category.getCategoryKey().getString() + "]");
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                println(entry.isEditable() ? "  " + ++n + ". " + entry.getFieldName().getString() + " = " + entry.getValue()
                        + (entry.getTooltip() == null ? "" : "  (" + entry.getTooltip().getString() + ")")
                        : "  " + entry.getFieldName().getString());
            }
        }
    }
}
