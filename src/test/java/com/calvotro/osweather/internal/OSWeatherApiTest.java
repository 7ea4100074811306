/*
 * Checks the API rules through the single instance from OSWeather.api(), which both tests share.
 * The override test queries visual and gameplay weather at chosen ticks to check priority,
 * per-player scope, expiry, visual-only kind and release. Its queries at ticks 100 and 200 drop
 * the expired overrides, so none is left for the provider test. The provider test registers
 * anonymous providers through the provider helper and checks priority, a null answer falling
 * through to the next provider, replacement by id, and the clear fallback.
 */
package com.calvotro.osweather.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvotro.osweather.OSWeather;
import com.calvotro.osweather.api.OSWeatherApi;
import com.calvotro.osweather.api.override.OverrideHandle;
import com.calvotro.osweather.api.override.WeatherOverride;
import com.calvotro.osweather.api.provider.DimensionWeatherProvider;
import com.calvotro.osweather.api.weather.AtmosphereSnapshot;
import com.calvotro.osweather.api.weather.WeatherContext;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The public API's rules: override priority, scope, expiry and kind; dimension providers. */
class OSWeatherApiTest {
    /**
     * Static, so overrides and providers set by one test are still present for the other.
     */
    private static final OSWeatherApi API = OSWeather.api();
    private static final UUID ALEX = UUID.randomUUID();
    private static final UUID SAM = UUID.randomUUID();

    private static WeatherContext at(String dimension, UUID player, long tick) {
        return new WeatherContext(dimension, player, 0, 64, 0, tick);
    }

    /**
     * The nether, so the answer comes from overrides, not from overworld simulation.
     */
    private static String visual(UUID player, long tick) { return API.visualWeather(at("minecraft:the_nether", player, tick)).weatherId(); }

    @Test
    void overridesFollowPriorityScopeExpiryAndKind() {
        // A world-wide override, since the player is null, ending at tick 200 with priority 10;
        // Alex's ends at 100, also with priority 10.
        OverrideHandle world = API.setOverride(null, new WeatherOverride("osweather:rain", 1F, 200, 10, "test", true, true));
        OverrideHandle alex = API.setOverride(ALEX, new WeatherOverride("osweather:snow", 1F, 100, 10, "test", true, true));
        // Alex's override ties with the world one at priority 10, so the newer one wins.
        assertEquals("osweather:snow", visual(ALEX, 50), "the newer of equal priority wins");
        assertEquals("osweather:rain", visual(SAM, 50), "a player's override is only his");
        // Priority 50 outranks both. Its last flag, false here, keeps it out of gameplay weather,
        // as the next assertion shows.
        OverrideHandle high = API.setOverride(null, new WeatherOverride("osweather:fog", 1F, -1, 50, "test", true, false));
        assertEquals("osweather:fog", visual(ALEX, 50));
        assertEquals("osweather:snow", API.gameplayWeather(at("minecraft:the_nether", ALEX, 50)).weatherId(), "visual only");
        assertTrue(API.releaseOverride(high));
        // A handle releases only once.
        assertFalse(API.releaseOverride(high));
        // At tick 100, Alex's override counts as expired, so the world rain shows again.
        assertEquals("osweather:rain", visual(ALEX, 100), "expired at its tick");
        assertEquals("osweather:clear", visual(ALEX, 200));
        // The queries at ticks 100 and 200 already removed both overrides, so neither release
        // finds anything.
        assertFalse(API.releaseOverride(world) || API.releaseOverride(alex), "expired overrides are dropped");
    }

    @Test
    void dimensionProvidersByPriorityWithClearFallback() {
        // With no provider for the moon, the answer is CLEAR stamped with the query tick.
        assertEquals(AtmosphereSnapshot.CLEAR.withTick(7), API.visualWeather(at("example:moon", null, 7)));
        API.registerDimensionProvider(provider("low", 1, "osweather:fog"));
        API.registerDimensionProvider(provider("high", 5, null));
        // The priority 5 provider answers null, so the priority 1 fog is used.
        assertEquals("osweather:fog", API.visualWeather(at("example:moon", null, 7)).weatherId(), "a null answer falls through");
        API.registerDimensionProvider(provider("high", 5, "osweather:sandstorm"));
        // Registering id "high" again replaces the earlier provider with that id.
        assertEquals("osweather:sandstorm", API.visualWeather(at("example:moon", null, 7)).weatherId(), "re-registered by id");
        // Mars is not supported by any provider.
        assertEquals("osweather:clear", API.visualWeather(at("example:mars", null, 7)).weatherId());
    }

    /**
     * Builds a provider that supports only example:moon. A null weather makes query return null,
     * and any other id gives a snapshot carrying the context's tick.
     */
    private static DimensionWeatherProvider provider(String id, int priority, String weather) {
        return new DimensionWeatherProvider() {
            @Override public String id() { return id; }
            @Override public int priority() { return priority; }
            @Override public boolean supports(String dimensionId) { return dimensionId.equals("example:moon"); }
            @Override public AtmosphereSnapshot query(WeatherContext context) {
                return weather == null ? null : new AtmosphereSnapshot(weather, "test", 10, 0.5F, 1000, 0, 0, 0, 0, 0, 0, 0, 0, 1, context.gameTick());
            }
        };
    }
}
