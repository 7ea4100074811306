// Stand-in for Minecraft's server level: the overworld's clock and vanilla's own rain and thunder cycle.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public static final UniformInt RAIN_DELAY = UniformInt.of(12000, 180000);
    public static final UniformInt RAIN_DURATION = UniformInt.of(12000, 24000);
    public static final UniformInt THUNDER_DELAY = UniformInt.of(12000, 180000);
    public static final UniformInt THUNDER_DURATION = UniformInt.of(3600, 15600);

    private final MinecraftServer server;
    private final long seed;
    public int clearWeatherTime;
    public int rainTime;
    public int thunderTime;
    private boolean raining;
    private boolean thundering;

    public ServerLevel(MinecraftServer server, long seed) {
        super(seed);
        this.server = server;
        this.seed = seed;
    }

    public long getSeed() { return seed; }
    public List<ServerPlayer> players() { return server.getPlayerList().getPlayers(); }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return thundering; }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        clearWeatherTime = clearTime;
        rainTime = weatherTime;
        thunderTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** Sends a new entity to the clients that see it: the local client's level. */
    public boolean addFreshEntity(Entity entity) {
        // The entity is only passed to the server's listener, and true is always returned; vanilla
        // stores it and can return false.
        server.entityAdded(entity);
        return true;
    }

    public void restore(long gameTime, long dayTime, boolean raining, boolean thundering) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public void tick() {
        gameTime++;
        // Day time always advances here; vanilla stops it when the daylight cycle game rule is
        // off.
        dayTime++;
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = thundering = false;
            return;
        }
        if (thunderTime > 0) {
            if (--thunderTime == 0) thundering = !thundering;
        } else {
            thunderTime = (thundering ? THUNDER_DURATION : THUNDER_DELAY).sample(random);
        }
        if (rainTime > 0) {
            if (--rainTime == 0) raining = !raining;
        } else {
            rainTime = (raining ? RAIN_DURATION : RAIN_DELAY).sample(random);
        }
    }
}
