/*
 * Holds the mod's identity constants, its shared logger and one API instance for the whole
 * process. initialize only logs a startup line the first time it is called.
 */
package com.calvotro.osweather;

import com.calvotro.osweather.api.OSWeatherApi;
import com.calvotro.osweather.internal.OSWeatherApiImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OSWeather {

    public static final String MOD_ID = "osweather";
    public static final String NAME = "OS Weather";
    public static final String VERSION = "1.1";
    public static final String MINECRAFT_VERSION = "26.3";
    public static final int API_VERSION = 1;
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final OSWeatherApi API = new OSWeatherApiImpl();
    private static boolean initialized;

    private OSWeather() {}

    /**
     * Synchronized so that checking and setting initialized cannot interleave across threads,
     * which keeps the log line to a single call.
     */
    public static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        LOGGER.info("Initializing {} {} (API {}) for Minecraft {}", NAME, VERSION, API_VERSION, MINECRAFT_VERSION);
    }

    public static OSWeatherApi api() { return API; }
}
