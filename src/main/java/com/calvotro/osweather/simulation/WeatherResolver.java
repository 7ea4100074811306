/*
 * Turns a stored atmospheric state into a snapshot. It derives cloud, precipitation, snow,
 * thunder, fog, sand and visibility, then names the visible weather through a fixed order of
 * checks.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.scenario.AtmosphereTendency;
import com.calvotro.osweather.scenario.ScenarioCatalog;
import com.calvotro.osweather.scenario.ScenarioFamily;
import com.calvotro.osweather.scenario.WeatherScenario;

public final class WeatherResolver {
    public static AtmosphereSnapshot resolve(AtmosphericState s, ClimateProfile c, long tick) {
        WeatherScenario sc = ScenarioCatalog.get(s.scenarioId);
        AtmosphereTendency t = sc.tendency();
        // High pressure thins cloud: cloud moisture 0.5 and humidity 0.6 give 0.528 at 1013 hPa,
        // but 0.408 at 1023 hPa.
        float cloud = clamp01(s.cloudMoisture * 0.72f + s.humidity * 0.28f
                - (s.pressureHpa - 1013.0f) * 0.012f);
        float precipBase = clamp01((cloud - 0.60f) * 1.05f + (s.humidity - 0.70f) * 0.55f
                + t.precipitationBias() * 0.72f);
        // Arid climates cut precipitation to 8% unless the scenario id names a wet front or rain.
        if (c.arid() && !sc.id().contains("wet_front") && !sc.id().contains("rain")) precipBase *= 0.08f;
        // Snow is scored only at 1.5 °C or below or in a COLD scenario, which adds 0.45; at 0 °C
        // the temperature part is 2.5/6 ≈ 0.42.
        float snow = s.temperatureC <= 1.5f || sc.family() == ScenarioFamily.COLD
                ? clamp01((2.5f - s.temperatureC) / 6.0f
                + (sc.family() == ScenarioFamily.COLD ? 0.45f : 0.0f)) : 0.0f;
        float thunder = sc.family() == ScenarioFamily.STORM
                ? clamp01(precipBase * 0.55f + s.instability * 0.65f - 0.25f)
                : clamp01(precipBase * s.instability * 0.35f);
        float fog = clamp01((s.humidity - 0.78f) * 2.2f + (s.speed() < 0.15f ? 0.18f : 0.0f)
                + t.fogBias());
        float sand = (sc.id().contains("sandstorm") || sc.id().contains("dusty")) && c.arid()
                ? clamp01(t.sandBias() + s.speed() * 0.38f - s.humidity * 0.40f) : 0.0f;
        boolean blizzard = sc.id().contains("blizzard") && snow > 0.45f;
        float visibility = clamp01(1.0f - fog * 0.62f - sand * 0.82f
                - (blizzard ? precipBase * 0.52f : 0.0f) - precipBase * 0.08f);
        String id;
        // Earlier checks win: sand and blizzard beat snow, snow beats thunder, and thunder beats
        // rain, while fog and cloud are named only when precipitation is 0.12 or less. Cloud 0.8,
        // humidity 0.8 and zero bias give precipitation 0.265, which is light rain when snow and
        // thunder stay low.
        if (sand > 0.35f) id = "osweather:sandstorm";
        else if (blizzard) id = "osweather:blizzard";
        else if (precipBase > 0.12f && snow > 0.50f)
            id = precipBase > 0.72f ? "osweather:heavy_snow"
                    : precipBase > 0.38f ? "osweather:snow" : "osweather:light_snow";
        else if (thunder > 0.38f) id = "osweather:thunderstorm";
        else if (precipBase > 0.12f)
            id = precipBase > 0.72f ? "osweather:heavy_rain"
                    : precipBase > 0.38f ? "osweather:rain" : "osweather:light_rain";
        else if (fog > 0.45f) id = "osweather:fog";
        else if (cloud > 0.78f) id = "osweather:overcast";
        else if (cloud > 0.48f) id = "osweather:cloudy";
        else if (cloud > 0.22f) id = "osweather:few_clouds";
        else id = "osweather:clear";
        return new AtmosphereSnapshot(id, s.scenarioId, s.temperatureC, s.humidity, s.pressureHpa,
                s.windX, s.windZ, cloud, precipBase, thunder, fog, sand, snow, visibility, tick);
    }

    private static float clamp01(float v) { return Math.max(0.0f, Math.min(1.0f, v)); }
    private WeatherResolver() {}
}
