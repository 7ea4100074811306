/*
 * Scenario definition that turns its four climate weights into one selection weight for a given
 * climate profile.
 */
package com.calvotro.osweather.scenario;

import com.calvotro.osweather.climate.ClimateProfile;

public record WeatherScenario(
        String id,
        ScenarioFamily family,
        AtmosphereTendency tendency,
        int minDurationTicks,
        int maxDurationTicks,
        float temperateWeight,
        float humidWeight,
        float coldWeight,
        float aridWeight,
        boolean extreme
) {
    /**
     * Hard exclusions are checked before any weight is chosen: a COLD scenario in a non-cold
     * climate at 10.0 returns 0. After that, arid takes precedence over cold, and cold over humid,
     * so a climate that is both arid and cold uses aridWeight.
     */
    public float climateWeight(ClimateProfile climate) {
        if (family == ScenarioFamily.COLD && !climate.cold() && climate.baselineTemperatureC() > 7.0F) {
            return 0.0F;
        }
        if ((id.contains("sandstorm") || id.contains("dusty")) && !climate.arid()) {
            return 0.0F;
        }
        if (id.contains("blizzard") && climate.baselineTemperatureC() > 1.0F) {
            return 0.0F;
        }
        // Returns a fixed 0.02 in arid climates instead of aridWeight.
        if (id.contains("persistent_rain") && climate.arid()) {
            return 0.02F;
        }
        if (climate.arid()) {
            return aridWeight;
        }
        if (climate.cold()) {
            return coldWeight;
        }
        if (climate.humid()) {
            return humidWeight;
        }
        return temperateWeight;
    }
}
