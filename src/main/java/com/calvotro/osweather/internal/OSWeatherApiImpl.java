/*
 * Implements the public API over static shared state: an override manager, a provider registry and
 * an optional overworld query hook. Visual and gameplay reads take the same path. A base snapshot
 * comes from the hook for "minecraft:overworld" when the hook is set, otherwise from registered
 * providers, otherwise a clear snapshot stamped with the current tick. Overrides are then applied
 * on top.
 */
package com.calvotro.osweather.internal;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.OSWeatherApi;
import com.calvotro.osweather.api.override.OverrideHandle;
import com.calvotro.osweather.api.override.WeatherOverride;
import com.calvotro.osweather.api.provider.DimensionWeatherProvider;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;

import java.util.UUID;

/** Thread-safe implementation of the public API. */
public final class OSWeatherApiImpl implements OSWeatherApi {
	public static final OverrideManager OVERRIDES = new OverrideManager();
	public static final DimensionProviderRegistry PROVIDERS = new DimensionProviderRegistry();
	/**
	 * volatile makes a set or clear from one thread visible to readers on other threads.
	 */
	public static volatile WeatherQuery OVERWORLD_QUERY;

	@FunctionalInterface
	public interface WeatherQuery {
		AtmosphereSnapshot query(WeatherContext context, boolean visual);
	}

	@Override
	public int apiVersion() {
		return OSWeather.API_VERSION;
	}

	@Override
	public AtmosphereSnapshot visualWeather(WeatherContext context) {
		return query(context, true);
	}

	@Override
	public AtmosphereSnapshot gameplayWeather(WeatherContext context) {
		return query(context, false);
	}

	private AtmosphereSnapshot query(WeatherContext context, boolean visual) {
		AtmosphereSnapshot base;
		// The hook is read once into a local, so the null check and the call use the same value
		// even if it is cleared concurrently.
		WeatherQuery overworld = OVERWORLD_QUERY;
		// When the hook is set, overworld queries never consult the registered providers.
		if ("minecraft:overworld".equals(context.dimensionId()) && overworld != null) {
			base = overworld.query(context, visual);
		} else {
			base = PROVIDERS.query(context);
			if (base == null) base = AtmosphereSnapshot.CLEAR.withTick(context.gameTick());
		}
		// The visual flag decides which overrides are eligible, so visual and gameplay results can
		// differ.
		return OVERRIDES.apply(context.playerId(), base, context.gameTick(), visual);
	}

	@Override
	public OverrideHandle setOverride(UUID player, WeatherOverride override) {
		return OVERRIDES.add(player, override);
	}

	@Override
	public boolean releaseOverride(OverrideHandle handle) {
		return OVERRIDES.remove(handle);
	}

	@Override
	public void registerDimensionProvider(DimensionWeatherProvider provider) {
		PROVIDERS.register(provider);
	}

	public static void clearOverworldQuery() {
		OVERWORLD_QUERY = null;
	}
}
