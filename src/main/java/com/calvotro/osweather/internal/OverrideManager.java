/*
 * Stores weather overrides keyed by handle id. On each query it picks one winning override for a
 * player and turns its weather id into a complete snapshot. Expired overrides are only removed
 * when apply runs. All public methods lock the manager.
 */
package com.calvotro.osweather.internal;

import com.calvotro.osweather.api.override.OverrideHandle;
import com.calvotro.osweather.api.override.WeatherOverride;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public final class OverrideManager {
	/**
	 * created is an insertion counter, not a time, and only breaks ties between equal priorities.
	 */
	private record Entry(UUID player, OverrideHandle handle, WeatherOverride value, long created) {}
	private final Map<UUID, Entry> entries = new HashMap<>();
	private long sequence;

	public synchronized OverrideHandle add(UUID player, WeatherOverride value) {
		// A random UUID is both the returned handle and the map key, so remove succeeds once per
		// handle.
		OverrideHandle handle = new OverrideHandle(UUID.randomUUID());
		entries.put(handle.id(), new Entry(player, handle, value, ++sequence));
		return handle;
	}

	public synchronized boolean remove(OverrideHandle handle) { return entries.remove(handle.id()) != null; }

	public synchronized AtmosphereSnapshot apply(UUID player, AtmosphereSnapshot base, long tick, boolean visual) {
		// Expired entries are purged before selection so they can never win.
		entries.values().removeIf(e -> e.value.expired(tick));
		Entry best = null;
		for (Entry e : entries.values()) {
			// An entry with a null player applies to every player.
			if (e.player != null && !Objects.equals(e.player, player)) continue;
			if (visual ? !e.value.visual() : !e.value.gameplay()) continue;
			// Higher priority wins. On equal priority the most recently added override wins.
			if (best == null || e.value.priority() > best.value.priority()
					|| e.value.priority() == best.value.priority() && e.created > best.created) {
				best = e;
			}
		}
		if (best == null) return base;
		return map(best.value, base, tick);
	}

	/**
	 * Each block tests the weather id by substring, so one id can combine effects, and later
	 * blocks overwrite earlier values. For example, "thunder_fog" at intensity 1 sets
	 * precipitation to 0.82, thunder to 0.88 and cloud to 1.0. Fog then keeps cloud at max(1.0,
	 * 0.42) = 1.0 and sets visibility to 0.42. Some values scale with intensity, while snow levels
	 * and most visibilities are fixed.
	 */
	private AtmosphereSnapshot map(WeatherOverride override, AtmosphereSnapshot base, long tick) {
		float intensity = override.intensity();
		String id = override.weatherId();
		float precipitation = 0.0F;
		float thunder = 0.0F;
		float fog = 0.0F;
		float sand = 0.0F;
		float snow = 0.0F;
		// When no keyword matches, this light cloud cover and full visibility remain.
		float cloud = 0.15F;
		float visibility = 1.0F;

		// The light and heavy variants are tested before the plain keyword, because their ids also
		// contain it.
		if (id.contains("light_rain")) {
			precipitation = 0.30F * intensity;
			cloud = 0.76F;
		} else if (id.contains("heavy_rain")) {
			precipitation = 0.90F * intensity;
			cloud = 1.0F;
			visibility = 0.82F;
		} else if (id.contains("rain")) {
			precipitation = 0.62F * intensity;
			cloud = 0.92F;
		}

		if (id.contains("thunder")) {
			precipitation = 0.82F * intensity;
			thunder = 0.88F * intensity;
			cloud = 1.0F;
			visibility = 0.78F;
		}

		if (id.contains("light_snow")) {
			precipitation = 0.30F * intensity;
			snow = 0.86F;
			cloud = 0.78F;
		} else if (id.contains("heavy_snow")) {
			precipitation = 0.82F * intensity;
			snow = 1.0F;
			cloud = 1.0F;
			visibility = 0.70F;
		} else if (id.contains("snow")) {
			precipitation = 0.58F * intensity;
			snow = 0.92F;
			cloud = 0.93F;
		}
		if (id.contains("blizzard")) {
			precipitation = 0.94F * intensity;
			snow = 1.0F;
			cloud = 1.0F;
			visibility = 0.28F;
		}

		if (id.contains("fog")) {
			fog = 0.82F * intensity;
			cloud = Math.max(cloud, 0.42F);
			visibility = 0.42F;
		}
		if (id.contains("sandstorm")) {
			sand = 0.92F * intensity;
			visibility = 0.28F;
			cloud = 0.90F * intensity;
		}

		if (id.contains("few_clouds")) {
			cloud = 0.34F * intensity;
		} else if (id.contains("overcast")) {
			cloud = 1.00F * intensity;
			visibility = 0.88F;
		} else if (id.contains("cloudy")) {
			cloud = 0.72F * intensity;
		} else if (id.contains("cloud")) {
			cloud = 0.62F * intensity;
		}

		// "clear" is applied last among the effects, so it wipes anything set by other keywords in
		// the same id.
		if (id.contains("clear")) {
			cloud = 0.05F;
			snow = 0.0F;
			sand = 0.0F;
			fog = 0.0F;
			thunder = 0.0F;
			precipitation = 0.0F;
			visibility = 1.0F;
		}

		// A sandstorm needs noticeable horizontal wind: calm wind gets a fixed
		// diagonal direction, weak wind is scaled up to the target speed.
		float wx = base.windX();
		float wz = base.windZ();
		// At intensity 1 the target speed is 0.85. Calm wind becomes (0.8075, 0.2635). Wind of
		// (0.3, 0.4), with speed 0.5, is scaled by 1.7 to (0.51, 0.68). Wind already faster than
		// the target is left as is.
		if (sand > 0.05F) {
			float speed = (float) Math.sqrt(wx * wx + wz * wz);
			float target = 0.85F * intensity;
			if (speed < 0.02F) {
				wx = target * 0.95F;
				wz = target * 0.31F;
			} else if (speed < target) {
				wx *= target / speed;
				wz *= target / speed;
			}
		}

		// Temperature, humidity and pressure pass through from the base snapshot. The override id
		// becomes the weather id, with "osweather:override" as the second field.
		return new AtmosphereSnapshot(id, "osweather:override", base.temperatureC(), base.humidity(), base.pressureHpa(), wx, wz, cloud, precipitation, thunder, fog, sand, snow, visibility, tick);
	}
}
