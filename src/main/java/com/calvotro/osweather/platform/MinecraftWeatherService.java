/*
 * Runs one weather service per Minecraft server, held in a static map from start until stop. Each
 * tick it fast-forwards the simulation across forward jumps in day time and feeds it one climate
 * anchor per overworld player. It also sends newly seen players the config and a sync, resyncs all
 * players every syncIntervalTicks and, while gameplay weather is on, keeps vanilla rain and
 * thunder off and may spawn lightning. start, reload and updateConfig all pass the new config
 * through apply, which creates, keeps or saves and drops the controller and then pushes the new
 * state to every player. reload and updateConfig throw until start has run for that server; stop
 * saves and clears the shared state.
 */
package com.calvotro.osweather.platform;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;
import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.internal.OSWeatherApiImpl;
import com.calvotro.osweather.mixin.BiomeAccessor;
import com.calvotro.osweather.network.WeatherSyncData;
import com.calvotro.osweather.persistence.AtmosphereStore;
import com.calvotro.osweather.simulation.ClimateAnchor;
import com.calvotro.osweather.simulation.OverworldWeatherController;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/** One per running server: applies the server config, drives the overworld simulation and syncs players. */
public final class MinecraftWeatherService {
    /**
     * One entry per running server, added by start and removed by stop; get returns null for any
     * other server.
     */
    private static final Map<MinecraftServer, MinecraftWeatherService> SERVICES = new ConcurrentHashMap<>();

    private final MinecraftServer server;
    private final Path dataDir;
    private final Path configPath;
    /**
     * Players already sent the config and a first sync; trimmed each tick to those online, so a
     * player who rejoins is greeted again.
     */
    private final Set<UUID> knownPlayers = new HashSet<>();
    private ServerConfig config;
    private OverworldWeatherController controller;
    /**
     * -1 until the first tick, so the first tick never fast-forwards.
     */
    private long lastDayTime = -1;
    /**
     * Ticks counted since start, driving the periodic resync.
     */
    private long ticks;

    private MinecraftWeatherService(MinecraftServer server, Path dataDir, Path configPath) {
        this.server = server;
        this.dataDir = dataDir;
        this.configPath = configPath;
    }

    public static void start(MinecraftServer server, Path dataDir, ServerConfig config, Path configPath) {
        MinecraftWeatherService service = new MinecraftWeatherService(server, dataDir, configPath);
        SERVICES.put(server, service);
        service.apply(config);
    }

    public static MinecraftWeatherService get(MinecraftServer server) {
        return server == null ? null : SERVICES.get(server);
    }

    public static void stop(MinecraftServer server) {
        MinecraftWeatherService service = SERVICES.remove(server);
        // The weather is saved before the service is dropped, and the static overrides and bridges
        // are cleared even when no service was registered.
        if (service != null && service.controller != null) service.controller.save();
        OSWeatherCommands.clearCommandOverrides();
        VanillaWeatherBridge.clearBridge();
        OSWeatherApiImpl.clearOverworldQuery();
    }

    public static ServerConfig reload(MinecraftServer server) throws IOException {
        MinecraftWeatherService service = running(server);
        // The file is parsed before apply, so if loadStrict throws, the running config stays
        // unchanged.
        ServerConfig config = ServerConfig.loadStrict(service.configPath);
        service.apply(config);
        return config;
    }

    public static void updateConfig(MinecraftServer server, ServerConfig config) throws IOException {
        MinecraftWeatherService service = running(server);
        // The config is written before apply, so if writing fails, the running config stays
        // unchanged.
        ServerConfig.save(service.configPath, config);
        service.apply(config);
    }

    private static MinecraftWeatherService running(MinecraftServer server) {
        MinecraftWeatherService service = get(server);
        if (service == null) throw new IllegalStateException("OS Weather service is not running");
        return service;
    }

    public ServerConfig config() { return config; }

    private void apply(ServerConfig next) {
        config = next;
        if (next.enabled()) {
            // The controller is reused across applies while enabled, so changing other settings
            // keeps the live simulation.
            if (controller == null) {
                // Seeded from the overworld seed; its cells are stored in osweather-atmosphere.dat
                // in the data folder.
                controller = new OverworldWeatherController(server.overworld().getSeed(),
                        new AtmosphereStore(dataDir.resolve("osweather-atmosphere.dat")));
            }
            controller.setLocalWeather(next.localWeather());
        } else {
            // When disabled, the cells are saved before the controller is dropped.
            if (controller != null) controller.save();
            controller = null;
            OSWeatherApiImpl.clearOverworldQuery();
        }
        // Clears any vanilla rain or thunder already running when gameplay weather is switched on.
        if (next.gameplayWeather()) neutralizeVanillaWorldWeather();
        syncAllNow();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendServerConfig(player);
    }

    public void tick() {
        ServerLevel overworld = server.overworld();
        long dayTime = overworld.getDayTime();
        // Any forward jump of more than one tick, e.g. day time 13000 to 24000, fast-forwards
        // 11000 - 1 = 10999 ticks with the sleep calming bias; a backward or one-tick step
        // fast-forwards nothing.
        if (controller != null && lastDayTime >= 0 && dayTime - lastDayTime > 1) {
            controller.fastForward(dayTime - lastDayTime - 1, config.sleepCalmingBias());
        }
        lastDayTime = dayTime;

        long gameTime = overworld.getGameTime();
        if (controller != null) {
            // Anchors are rebuilt every tick from current positions; with nobody in the overworld,
            // update gets an empty list.
            List<ClimateAnchor> anchors = new ArrayList<>();
            for (ServerPlayer player : overworld.players()) {
                BlockPos pos = player.blockPosition();
                Biome biome = overworld.getBiome(pos).value();
                // The downfall is read through the accessor mixin because the biome's climate
                // settings are private; the cast through Object gets past the compile-time type.
                float downfall = ((BiomeAccessor) (Object) biome).osweather$getClimateSettings().downfall();
                // The altitude given to classify is the player's block Y.
                anchors.add(new ClimateAnchor(player.getX(), player.getZ(),
                        ClimateProfile.classify(biome.getBaseTemperature(), downfall, pos.getY())));
            }
            controller.update(gameTime, anchors);
        }

        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            online.add(player.getUUID());
            // add returns true only for a UUID not yet known, so each newly seen player gets the
            // config and a sync once.
            if (knownPlayers.add(player.getUUID())) {
                sendServerConfig(player);
                syncNow(player);
            }
        }
        knownPlayers.retainAll(online);
        // With an interval of 20, all players are resynced on ticks 20, 40, 60 and so on; an
        // interval of 0 would throw ArithmeticException.
        if (++ticks % config.syncIntervalTicks() == 0) syncAllNow();

        if (config.gameplayWeather()) {
            // Re-clears vanilla weather on any tick where the overworld reports rain or thunder.
            if (overworld.isRaining() || overworld.isThundering()) neutralizeVanillaWorldWeather();
            // When local weather is on, no lightning is spawned here.
            if (config.realLightning() && !config.localWeather()) strikeLightning(overworld, gameTime);
        }
    }

    /** Real strikes near overworld players while the world-global gameplay weather thunders. */
    private void strikeLightning(ServerLevel level, long gameTime) {
        // The gameplay weather is queried at the fixed point (0, 64, 0) with no player, so every
        // player's strike chance uses the same world-wide value.
        AtmosphereSnapshot weather = OSWeather.api().gameplayWeather(
                new WeatherContext("minecraft:overworld", null, 0, 64, 0, gameTime));
        if (!weather.isThundering()) return;
        RandomSource random = level.getRandom();
        for (ServerPlayer player : level.players()) {
            // The chance per player per tick is thunder squared times 0.004: thunder 1 gives 0.4%,
            // about one strike every 250 ticks, and thunder 0.5 gives 0.1%.
            if (random.nextFloat() >= weather.thunder() * weather.thunder() * 0.004F) continue;
            // nextInt(129) - 64 places the strike from -64 to +64 blocks from the player on each
            // axis.
            int x = (int) Math.floor(player.getX()) + random.nextInt(129) - 64;
            int z = (int) Math.floor(player.getZ()) + random.nextInt(129) - 64;
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            if (bolt == null) continue;
            // The strike lands on top of the motion-blocking heightmap, at the centre of the
            // block.
            bolt.setPos(x + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5);
            level.addFreshEntity(bolt);
        }
    }

    public void syncNow(ServerPlayer player) {
        ServerLevel level = player.level();
        WeatherContext context = new WeatherContext(level.dimension().identifier().toString(), player.getUUID(),
                player.getX(), player.getY(), player.getZ(), level.getGameTime());
        AtmosphereSnapshot visual = OSWeather.api().visualWeather(context);
        AtmosphereSnapshot gameplay = OSWeather.api().gameplayWeather(context);
        // && binds first, so the sync is active when enabled and in the overworld, or in any
        // dimension where the visual weather differs from clear at this tick.
        boolean active = config.enabled() && level == server.overworld()
                || !visual.equals(AtmosphereSnapshot.CLEAR.withTick(context.gameTick()));
        OSWeatherNetworking.send(player, new WeatherSyncData(active, visual, gameplay, config.syncIntervalTicks()));
    }

    public void syncAllNow() {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) syncNow(player);
    }

    public void sendServerConfig(ServerPlayer player) {
        OSWeatherNetworking.sendServerConfig(player, config, OSWeatherCommands.hasAdminPermission(player));
    }

    /** Keeps vanilla's own world rain and thunder off; OS Weather owns the weather. */
    public void neutralizeVanillaWorldWeather() {
        ServerLevel overworld = server.overworld();
        // Sets a clear spell of a sampled rain-delay length, no weather time, and both the rain
        // and thunder flags off.
        overworld.setWeatherParameters(ServerLevel.RAIN_DELAY.sample(overworld.getRandom()), 0, false, false);
    }
}
