/*
 * Wraps a WeatherEngine for the overworld. The constructor restores saved cells from the store and
 * installs queryApi as the static overworld query hook. update forwards the anchors to the engine,
 * and save writes its state back. When local weather is off, queries read the weather at the
 * position of the most recent first anchor, so every caller shares one point.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;
import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.internal.OSWeatherApiImpl;
import com.calvotro.osweather.persistence.AtmosphereStore;

import java.io.IOException;
import java.util.Collection;

/** Drives the overworld weather engine and loads and saves its state through the store. */
public final class OverworldWeatherController {
    private final WeatherEngine engine;
    private final AtmosphereStore store;
    private ClimateProfile globalClimate = ClimateProfile.classify(0.8f, 0.4f, 64);
    private double globalX, globalZ;
    /**
     * Declared volatile so a value set through setLocalWeather is visible to threads calling
     * queryApi.
     */
    private volatile boolean localWeather = true;

    public OverworldWeatherController(long worldSeed, AtmosphereStore store) {
        this.engine = new WeatherEngine(worldSeed);
        this.store = store;
        try { store.loadInto(engine); } catch (IOException ignored) {}
        OSWeatherApiImpl.OVERWORLD_QUERY = this::queryApi;
    }

    public WeatherEngine engine() { return engine; }
    public void setLocalWeather(boolean value) { this.localWeather = value; }

    public void update(long overworldTick, Collection<ClimateAnchor> anchors) {
        // An empty collection keeps the previous global point and climate; the engine itself does
        // nothing without anchors.
        if (!anchors.isEmpty()) {
            ClimateAnchor first = anchors.iterator().next();
            globalClimate = first.climate();
            globalX = first.x();
            globalZ = first.z();
        }
        engine.update(overworldTick, anchors);
    }

    public AtmosphereSnapshot query(double x, double z, long tick, ClimateProfile climate, boolean local) {
        // With local false, the caller's position and climate are both replaced by the global
        // ones.
        return engine.query(local ? x : globalX, local ? z : globalZ, tick,
                local ? climate : globalClimate);
    }

    private AtmosphereSnapshot queryApi(WeatherContext context, boolean visual) {
        // Cells not yet simulated are synthesised from the global climate even when local weather
        // is on.
        return engine.query(localWeather ? context.x() : globalX,
                localWeather ? context.z() : globalZ, context.gameTick(), globalClimate);
    }

    public void fastForward(long elapsed, float calmingBias) { engine.fastForward(elapsed, calmingBias); }

    public void save() {
        // Failures are logged and not rethrown.
        try { store.save(engine); } catch (IOException exception) { OSWeather.LOGGER.error("Could not save OS Weather atmosphere state", exception); }
    }
}
