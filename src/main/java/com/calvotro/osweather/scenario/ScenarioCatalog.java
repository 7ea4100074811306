/*
 * Builds a fixed table of weather scenarios once, when the class loads. Each scenario pairs an
 * atmosphere tendency with duration bounds, four climate weights and an extreme flag. The static
 * block fills a scratch list through two add overloads, then freezes it. It indexes the entries by
 * their prefixed id and finally checks the total count. Callers read the whole list through all(),
 * or look up a single entry through get(), which falls back to the clear stable scenario when the
 * id is unknown.
 */
package com.calvotro.osweather.scenario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No instances exist; all state is static and does not change once class initialization finishes.
 */
public final class ScenarioCatalog {
    /**
     * Keeps the same order as the add calls in the static block, and cannot be modified because it
     * is built with List.copyOf.
     */
    private static final List<WeatherScenario> ALL;
    /**
     * Keys are the full ids with the "osweather:" prefix, not the short names passed to add.
     */
    private static final Map<String, WeatherScenario> BY_ID;

    static {
        // Mutable only inside this block; it is copied into ALL and BY_ID below.
        List<WeatherScenario> scenarios = new ArrayList<>();

        // Stable
        add(scenarios, "clear_stable", ScenarioFamily.STABLE, 0.42F, 1018.0F, 0.10F, 0.18F, 0.10F, 0, 0, 0, 12000, 36000, 7, 4, 4, 10, false);
        // Columns for the shorter overload are id, family, humidity, pressure, wind, cloud
        // moisture, instability, temperature delta, precipitation bias, fog bias, min and max
        // duration, then temperate, humid, cold and arid weights, and the extreme flag; sand bias
        // is left at 0.
        add(scenarios, "mild_stable", ScenarioFamily.STABLE, 0.48F, 1016.0F, 0.14F, 0.26F, 0.12F, 0, 0, 0, 10000, 32000, 6, 4, 4, 6, false);
        // Integer literals such as the temperature delta 2 widen to float; a warm entry leans
        // toward arid climates with weight 7 against a cold weight of 1.
        add(scenarios, "warm_stable", ScenarioFamily.STABLE, 0.38F, 1017.0F, 0.12F, 0.16F, 0.10F, 2, 0, 0, 10000, 30000, 4, 2, 1, 7, false);
        // The negative delta makes this entry cold, and its weights flip that balance, with cold
        // at 7 and arid at 1.
        add(scenarios, "cold_stable", ScenarioFamily.STABLE, 0.52F, 1020.0F, 0.10F, 0.24F, 0.08F, -3, 0, 0, 10000, 30000, 1, 2, 7, 1, false);
        add(scenarios, "few_clouds", ScenarioFamily.STABLE, 0.52F, 1015.0F, 0.16F, 0.36F, 0.12F, 0, 0, 0, 8000, 22000, 6, 5, 5, 5, false);
        add(scenarios, "cloudy_stable", ScenarioFamily.STABLE, 0.60F, 1013.0F, 0.14F, 0.55F, 0.15F, 0, 0, 0, 7000, 20000, 5, 7, 6, 2, false);
        add(scenarios, "high_pressure_clearing", ScenarioFamily.STABLE, 0.40F, 1023.0F, 0.12F, 0.18F, 0.06F, 0, 0, 0, 6000, 16000, 5, 3, 4, 6, false);
        add(scenarios, "dry_clearing", ScenarioFamily.STABLE, 0.34F, 1020.0F, 0.18F, 0.20F, 0.07F, 1, 0, 0, 6000, 16000, 4, 2, 2, 7, false);
        add(scenarios, "cool_clear", ScenarioFamily.STABLE, 0.45F, 1021.0F, 0.08F, 0.16F, 0.05F, -2, 0, 0, 8000, 22000, 3, 2, 6, 2, false);

        // Humid
        add(scenarios, "moisture_increase", ScenarioFamily.HUMID, 0.68F, 1009.0F, 0.18F, 0.58F, 0.25F, 0, 0.08F, 0, 5000, 14000, 4, 8, 4, 0.6F, false);
        // Across the wet fronts, precipitation bias rises 0.18, 0.32, 0.52 as pressure falls 1007,
        // 1004, 1000.
        add(scenarios, "weak_wet_front", ScenarioFamily.HUMID, 0.72F, 1007.0F, 0.22F, 0.68F, 0.28F, -1, 0.18F, 0, 6000, 16000, 4, 8, 4, 0.5F, false);
        add(scenarios, "moderate_wet_front", ScenarioFamily.HUMID, 0.78F, 1004.0F, 0.28F, 0.78F, 0.34F, -1, 0.32F, 0, 6000, 15000, 3, 7, 4, 0.25F, false);
        // Marked extreme, with a nearly zero arid weight of 0.08.
        add(scenarios, "strong_wet_front", ScenarioFamily.HUMID, 0.84F, 1000.0F, 0.38F, 0.88F, 0.46F, -2, 0.52F, 0, 5000, 12000, 1.2F, 4, 2, 0.08F, true);
        add(scenarios, "light_rain_band", ScenarioFamily.HUMID, 0.76F, 1008.0F, 0.18F, 0.74F, 0.22F, -1, 0.30F, 0, 5000, 13000, 3, 7, 4, 0.2F, false);
        add(scenarios, "persistent_rain", ScenarioFamily.HUMID, 0.88F, 1003.0F, 0.20F, 0.92F, 0.32F, -2, 0.58F, 0, 8000, 22000, 1.4F, 5, 2, 0.02F, false);
        add(scenarios, "heavy_rain_band", ScenarioFamily.HUMID, 0.90F, 998.0F, 0.34F, 0.96F, 0.52F, -2, 0.76F, 0, 4000, 9000, 0.7F, 2.5F, 1, 0.01F, true);
        // A small fog bias of 0.05 is set here even though the entry belongs to the humid family.
        add(scenarios, "post_rain_clearing", ScenarioFamily.HUMID, 0.68F, 1014.0F, 0.12F, 0.52F, 0.14F, 0, 0.06F, 0.05F, 5000, 14000, 4, 6, 5, 0.5F, false);

        // Storm
        add(scenarios, "unstable_air", ScenarioFamily.STORM, 0.72F, 1003.0F, 0.26F, 0.72F, 0.58F, 1, 0.15F, 0, 4000, 11000, 1.5F, 3, 1, 0.2F, false);
        // Storm entries pair high instability targets with short duration ranges, for example 3000
        // to 8000 here.
        add(scenarios, "storm_development", ScenarioFamily.STORM, 0.82F, 996.0F, 0.42F, 0.88F, 0.76F, 1, 0.45F, 0, 3000, 8000, 0.8F, 2, 0.7F, 0.08F, true);
        add(scenarios, "thunderstorm", ScenarioFamily.STORM, 0.90F, 992.0F, 0.55F, 0.98F, 0.92F, -1, 0.78F, 0, 3000, 7000, 0.35F, 1.1F, 0.4F, 0.02F, true);
        add(scenarios, "strong_thunderstorm", ScenarioFamily.STORM, 0.94F, 987.0F, 0.72F, 1.0F, 1.0F, -2, 0.94F, 0, 1800, 5000, 0.08F, 0.3F, 0.12F, 0.005F, true);
        add(scenarios, "storm_rain_tail", ScenarioFamily.STORM, 0.86F, 999.0F, 0.36F, 0.90F, 0.54F, -2, 0.58F, 0, 3000, 8000, 0.7F, 1.6F, 0.8F, 0.03F, false);
        add(scenarios, "storm_dissipation", ScenarioFamily.STORM, 0.70F, 1008.0F, 0.24F, 0.62F, 0.30F, -1, 0.18F, 0.05F, 3500, 9000, 2, 3, 2, 0.1F, false);
        add(scenarios, "convective_clouds", ScenarioFamily.STORM, 0.68F, 1006.0F, 0.26F, 0.72F, 0.48F, 2, 0.08F, 0, 4000, 10000, 2.3F, 3.5F, 0.8F, 0.3F, false);

        // Cold/snow
        add(scenarios, "cold_front", ScenarioFamily.COLD, 0.66F, 1005.0F, 0.34F, 0.64F, 0.32F, -4, 0.12F, 0, 5000, 14000, 0.2F, 0.6F, 5.0F, 0.1F, false);
        // Snow entries give zero temperate and arid weight, so they are picked almost only in cold
        // or humid climates; climateWeight also zeroes the whole COLD family in warm climates that
        // are not cold.
        add(scenarios, "snow_development", ScenarioFamily.COLD, 0.74F, 1002.0F, 0.24F, 0.76F, 0.26F, -4, 0.30F, 0, 4500, 11000, 0, 0.2F, 5.0F, 0, false);
        add(scenarios, "light_snow", ScenarioFamily.COLD, 0.78F, 1005.0F, 0.18F, 0.78F, 0.20F, -5, 0.34F, 0.05F, 5000, 14000, 0, 0.2F, 6.0F, 0, false);
        add(scenarios, "persistent_snow", ScenarioFamily.COLD, 0.84F, 1000.0F, 0.22F, 0.90F, 0.30F, -6, 0.56F, 0.06F, 7000, 20000, 0, 0.1F, 4.0F, 0, false);
        add(scenarios, "heavy_snow", ScenarioFamily.COLD, 0.90F, 995.0F, 0.38F, 0.96F, 0.48F, -7, 0.78F, 0.08F, 3500, 9000, 0, 0, 1.5F, 0, true);
        // Ids containing "blizzard" are also zeroed by climateWeight when the baseline temperature
        // is above 1.0.
        add(scenarios, "blizzard_development", ScenarioFamily.COLD, 0.88F, 991.0F, 0.65F, 0.96F, 0.58F, -8, 0.74F, 0.10F, 2500, 6500, 0, 0, 0.55F, 0, true);
        add(scenarios, "blizzard", ScenarioFamily.COLD, 0.92F, 986.0F, 0.90F, 1.0F, 0.72F, -9, 0.90F, 0.12F, 1800, 5000, 0, 0, 0.16F, 0, true);

        // Dry/wind/fog/transition
        add(scenarios, "drying", ScenarioFamily.DRY, 0.34F, 1016.0F, 0.20F, 0.26F, 0.12F, 1, 0, 0, 5000, 14000, 3, 1, 1, 7, false);
        add(scenarios, "dry_stable", ScenarioFamily.DRY, 0.22F, 1019.0F, 0.14F, 0.12F, 0.08F, 2, 0, 0, 8000, 24000, 2, 0.5F, 0.5F, 9, false);
        add(scenarios, "hot_dry", ScenarioFamily.DRY, 0.12F, 1014.0F, 0.18F, 0.08F, 0.16F, 5, 0, 0, 8000, 22000, 0.8F, 0.2F, 0, 7, false);
        // Nineteen arguments select the longer overload, so the 0.22F after the fog bias is the
        // sand bias; shifting a value by one slot silently moves every later argument.
        add(scenarios, "dusty_wind", ScenarioFamily.DRY, 0.12F, 1008.0F, 0.48F, 0.10F, 0.22F, 4, 0, 0, 0.22F, 3500, 9000, 0.1F, 0, 0, 1.5F, false);
        add(scenarios, "sandstorm_development", ScenarioFamily.DRY, 0.08F, 1002.0F, 0.70F, 0.08F, 0.34F, 3, 0, 0, 0.55F, 2500, 6500, 0, 0, 0, 0.45F, true);
        // The highest sand bias, 0.92; entries whose ids contain "sandstorm" or "dusty" get weight
        // 0 outside arid climates.
        add(scenarios, "sandstorm", ScenarioFamily.DRY, 0.05F, 998.0F, 0.95F, 0.04F, 0.44F, 2, 0, 0, 0.92F, 1800, 4800, 0, 0, 0, 0.12F, true);
        // Fog entries also use the longer overload and pass an explicit 0 sand bias, which keeps
        // the fog bias in the same slot as in other rows.
        add(scenarios, "morning_fog_development", ScenarioFamily.FOG, 0.84F, 1017.0F, 0.04F, 0.38F, 0.08F, -2, 0, 0.40F, 0, 2500, 7000, 1, 3, 3, 0.2F, false);
        add(scenarios, "morning_fog", ScenarioFamily.FOG, 0.90F, 1018.0F, 0.03F, 0.42F, 0.05F, -2, 0, 0.75F, 0, 2500, 7000, 0.8F, 4, 3, 0.1F, false);
        add(scenarios, "wet_fog", ScenarioFamily.FOG, 0.94F, 1012.0F, 0.05F, 0.58F, 0.08F, -1, 0.04F, 0.72F, 0, 3000, 8000, 0.6F, 4, 3, 0.05F, false);
        add(scenarios, "cold_fog", ScenarioFamily.FOG, 0.88F, 1019.0F, 0.04F, 0.40F, 0.05F, -4, 0, 0.68F, 0, 3000, 8000, 0.2F, 1, 4, 0, false);
        add(scenarios, "fog_dissipation", ScenarioFamily.FOG, 0.72F, 1020.0F, 0.10F, 0.28F, 0.08F, 0, 0, 0.18F, 0, 2200, 6500, 2, 2, 2, 0.4F, false);
        // Transition entries use identical 3500 to 9000 duration bounds, except wind_shift.
        add(scenarios, "pressure_falling", ScenarioFamily.TRANSITION, 0.58F, 1006.0F, 0.20F, 0.52F, 0.26F, 0, 0.04F, 0, 3500, 9000, 3, 5, 3, 2, false);
        add(scenarios, "pressure_rising", ScenarioFamily.TRANSITION, 0.48F, 1020.0F, 0.15F, 0.36F, 0.12F, 0, 0, 0, 3500, 9000, 4, 3, 4, 4, false);
        add(scenarios, "cloud_build_up", ScenarioFamily.TRANSITION, 0.62F, 1010.0F, 0.18F, 0.66F, 0.25F, 0, 0.05F, 0, 3500, 9000, 4, 6, 4, 2, false);
        add(scenarios, "cloud_dissipation", ScenarioFamily.TRANSITION, 0.46F, 1018.0F, 0.16F, 0.30F, 0.10F, 0, 0, 0, 3500, 9000, 4, 3, 4, 5, false);
        add(scenarios, "wind_shift", ScenarioFamily.TRANSITION, 0.52F, 1012.0F, 0.42F, 0.42F, 0.20F, 0, 0, 0, 3000, 8000, 3, 3, 3, 3, false);

        // ALL is frozen before the map is built, so the count check below sees the full list.
        ALL = List.copyOf(scenarios);
        Map<String, WeatherScenario> byId = new HashMap<>();
        // If two ids repeated, the later entry would replace the earlier one in the map while ALL
        // kept both, and the size check would still pass.
        for (WeatherScenario scenario : scenarios) {
            byId.put(scenario.id(), scenario);
        }
        BY_ID = Map.copyOf(byId);
        // 9 stable, 8 humid, 7 storm, 7 cold, 6 dry, 5 fog and 5 transition add up to 47; throwing
        // here fails class initialization, so adding or removing an entry requires changing this
        // number.
        if (ALL.size() != 47) {
            throw new IllegalStateException("Expected 47 scenarios, got " + ALL.size());
        }
    }

    /**
     * Forwards to the full overload, inserting a sand bias of 0 between fogBias and minDuration.
     */
    private static void add(
            List<WeatherScenario> scenarios,
            String id,
            ScenarioFamily family,
            float humidityTarget,
            float pressureTarget,
            float windTarget,
            float cloudMoistureTarget,
            float instabilityTarget,
            float temperatureDelta,
            float precipitationBias,
            float fogBias,
            int minDuration,
            int maxDuration,
            float temperateWeight,
            float humidWeight,
            float coldWeight,
            float aridWeight,
            boolean extreme
    ) {
        add(scenarios, id, family, humidityTarget, pressureTarget, windTarget, cloudMoistureTarget, instabilityTarget, temperatureDelta, precipitationBias, fogBias, 0, minDuration, maxDuration, temperateWeight, humidWeight, coldWeight, aridWeight, extreme);
    }

    /**
     * Prefixes the id with "osweather:", packs the nine atmosphere values in record order into an
     * AtmosphereTendency, and passes the durations, weights and flag through unchanged.
     */
    private static void add(
            List<WeatherScenario> scenarios,
            String id,
            ScenarioFamily family,
            float humidityTarget,
            float pressureTarget,
            float windTarget,
            float cloudMoistureTarget,
            float instabilityTarget,
            float temperatureDelta,
            float precipitationBias,
            float fogBias,
            float sandBias,
            int minDuration,
            int maxDuration,
            float temperateWeight,
            float humidWeight,
            float coldWeight,
            float aridWeight,
            boolean extreme
    ) {
        scenarios.add(new WeatherScenario(
                "osweather:" + id,
                family,
                new AtmosphereTendency(humidityTarget, pressureTarget, windTarget, cloudMoistureTarget, instabilityTarget, temperatureDelta, precipitationBias, fogBias, sandBias),
                minDuration,
                maxDuration,
                temperateWeight,
                humidWeight,
                coldWeight,
                aridWeight,
                extreme
        ));
    }

    /**
     * Returns the same unmodifiable list on every call.
     */
    public static List<WeatherScenario> all() {
        return ALL;
    }

    /**
     * Expects the prefixed id: get("osweather:thunderstorm") finds that entry, while
     * get("thunderstorm") misses and returns clear_stable, because the fallback key always exists.
     */
    public static WeatherScenario get(String id) {
        return BY_ID.getOrDefault(id, BY_ID.get("osweather:clear_stable"));
    }

    /**
     * Blocks instantiation.
     */
    private ScenarioCatalog() {
    }
}
