/*
 * Holds the server config last synced to this client, together with whether one arrived and
 * whether this player may edit it. Each update swaps in one immutable Snapshot through a volatile
 * field, so readers always see the three values together.
 */
package com.calvotro.osweather.client;

import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.platform.ServerConfigSyncPayload;

public final class ServerConfigClientState {
    private static volatile Snapshot current = new Snapshot(false, false, ServerConfig.defaults());

    private ServerConfigClientState() {
    }

    public static Snapshot current() {
        return current;
    }

    public static void accept(ServerConfigSyncPayload payload) {
        current = new Snapshot(true, payload.editable(), payload.config());
    }

    public static void reset() {
        current = new Snapshot(false, false, ServerConfig.defaults());
    }

    public record Snapshot(boolean received, boolean editable, ServerConfig config) {
    }
}
