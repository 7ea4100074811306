/*
 * Holds dimension weather providers sorted by descending priority. A query returns the snapshot
 * from the first provider that supports the dimension and answers non-null. Both methods lock the
 * registry instance.
 */
package com.calvotro.osweather.internal;

import com.calvotro.osweather.api.provider.DimensionWeatherProvider;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Deterministic priority registry; the first supported non-null provider wins. */
public final class DimensionProviderRegistry {
    private final List<DimensionWeatherProvider> providers = new ArrayList<>();

    public synchronized void register(DimensionWeatherProvider provider) {
        // Registering an id that is already present replaces the old provider.
        providers.removeIf(x -> x.id().equals(provider.id()));
        providers.add(provider);
        // List.sort is stable, so providers with equal priority keep their registration order. A
        // replaced provider moves behind its equals.
        providers.sort(Comparator.comparingInt(DimensionWeatherProvider::priority).reversed());
    }

    public synchronized AtmosphereSnapshot query(WeatherContext context) {
        for (DimensionWeatherProvider provider : providers) {
            if (provider.supports(context.dimensionId())) {
                AtmosphereSnapshot snapshot = provider.query(context);
                if (snapshot != null) return snapshot;
            }
        }
        // null means no provider answered. The caller supplies its own fallback.
        return null;
    }
}
