// Stand-in for Minecraft's client level: rain and thunder levels, sky flashes, and what was spawned or played since the last frame.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ARGB;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private float rainLevel;
    private float thunderLevel;
    public int skyFlashes;
    public final Map<String, Integer> particles = new TreeMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<String> sounds = new ArrayList<>();

    public ClientLevel(long seed) { super(seed); }

    public void setTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    /**
     * This ignores partialTick, unlike Minecraft, which interpolates between the previous and
     * current tick's rain level.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }
    public void setRainLevel(float level) { rainLevel = level; }
    public float getThunderLevel(float partialTick) { return thunderLevel * rainLevel; }
    public void setThunderLevel(float level) { thunderLevel = level; }
    /**
     * This only counts calls and ignores the time, unlike Minecraft, which stores it as the
     * remaining sky-flash ticks.
     */
    public void setSkyFlashTime(int time) { skyFlashes++; }

    public void addEntity(Entity entity) { entities.add(entity); }

    public void addParticle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        particles.merge(options.name(), 1, Integer::sum);
    }

    public void addAlwaysVisibleParticle(ParticleOptions options, boolean force, double x, double y, double z, double vx, double vy, double vz) {
        addParticle(options, x, y, z, vx, vy, vz);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        sounds.add(sound.location() + " (" + source.name().toLowerCase() + ")");
    }

    /** Vanilla's cloud colour: white by day, grey at night and in rain and thunder. */
    public int getCloudColor(float partialTick) {
        float value = (0.1F + 0.9F * daylight()) * (1F - rainLevel * 0.45F) * (1F - thunderLevel * 0.35F);
        return ARGB.colorFromFloat(1F, value, value, value);
    }
}
