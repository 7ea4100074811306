/*
 * Picks each cell's next scenario by a weighted draw and sets how long it lasts, both from seeds,
 * so equal inputs give equal results.
 */
package com.calvotro.osweather.simulation;

import com.calvotro.osweather.climate.ClimateProfile;
import com.calvotro.osweather.scenario.ScenarioCatalog;
import com.calvotro.osweather.scenario.ScenarioFamily;
import com.calvotro.osweather.scenario.WeatherScenario;

import java.util.List;

public final class ScenarioSelector {
    public static WeatherScenario choose(ClimateProfile c, AtmosphericState state, long seed) {
        double total = 0.0;
        List<WeatherScenario> all = ScenarioCatalog.all();
        double[] weights = new double[all.size()];
        for (int i = 0; i < all.size(); i++) {
            WeatherScenario s = all.get(i);
            // Weights start from climate fit and are scaled by the previous scenario. Staying in
            // the same family multiplies by 1.55, and humid-to-storm weights rise only when
            // instability exceeds 0.5. Dissipation follows storms or fog more often, sandstorms
            // after dry weather need strong wind, and extreme scenarios are multiplied by 0.55.
            double w = s.climateWeight(c);
            if (w <= 0.0) continue;
            ScenarioFamily prev = ScenarioCatalog.get(state.scenarioId).family();
            if (prev == s.family()) w *= 1.55;
            if (prev == ScenarioFamily.HUMID && s.family() == ScenarioFamily.STORM)
                w *= state.instability > 0.50f ? 1.8 : 0.55;
            if (prev == ScenarioFamily.STORM && (s.id().contains("dissipation") || s.id().contains("tail"))) w *= 2.4;
            if (prev == ScenarioFamily.FOG && s.id().contains("dissipation")) w *= 1.7;
            if (prev == ScenarioFamily.DRY && s.id().contains("sandstorm"))
                w *= state.speed() > 0.45f ? 1.7 : 0.35;
            if (s.extreme()) w *= 0.55;
            weights[i] = w;
            total += w;
        }
        if (total <= 0.0) return ScenarioCatalog.get("osweather:clear_stable");
        // With weights 2, 0 and 3 and noise 0.5, r = 2.5 falls to 0.5 after the first entry and to
        // -2.5 at the third, which is returned.
        double r = AtmosphericState.noise(seed) * total;
        for (int i = 0; i < all.size(); i++) {
            r -= weights[i];
            if (r <= 0.0) return all.get(i);
        }
        return all.get(0);
    }

    public static long duration(WeatherScenario s, long seed) {
        double n = AtmosphericState.noise(seed);
        // Truncation keeps the result from min up to just under max; for example, min 2000, max
        // 6000 and noise 0.25 give 3000.
        return s.minDurationTicks() + (long)((s.maxDurationTicks() - s.minDurationTicks()) * n);
    }

    private ScenarioSelector() {}
}
