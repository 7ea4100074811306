/*
 * Builds the Cloth Config screen for client display options and, for players allowed to edit, the
 * server's weather settings. Current values are copied into a mutable Draft, and each entry's save
 * consumer writes its value back into that Draft. The saving runnable then turns the Draft into a
 * ClientConfig saved locally and, when server values were loaded, a ServerConfig sent to the
 * server.
 */
package com.calvotro.osweather.client;

import com.calvotro.osweather.config.ClientConfig;
import com.calvotro.osweather.config.ServerConfig;
import com.calvotro.osweather.platform.OSWeatherNetworking;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class OSWeatherClothConfigScreen {
    private OSWeatherClothConfigScreen() {
    }

    public static Screen create(Screen parent) {
        ServerConfigClientState.Snapshot serverState = ServerConfigClientState.current();
        // Server values enter the Draft only when editable; otherwise null leaves the server
        // fields at their defaults and hasServerConfig false, so nothing is sent.
        Draft draft = new Draft(OSWeatherClientVisuals.config(), serverState.editable() ? serverState.config() : null);

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.translatable("osweather.config.title"))
                .setSavingRunnable(() -> {
                    // Client settings are saved first, and the server update goes out only if the
                    // Draft was built with server values.
                    OSWeatherClientVisuals.saveConfig(draft.toClientConfig());
                    if (draft.hasServerConfig()) {
                        OSWeatherNetworking.updateServerConfig(draft.toServerConfig());
                    }
                });
        // One entry builder is shared by every category below.
        ConfigEntryBuilder entries = builder.entryBuilder();

        ConfigCategory visuals = builder.getOrCreateCategory(Component.translatable("osweather.config.category.visuals"));
        // Text-only entry that heads the visuals category and edits nothing.
        visuals.addEntry(entries.startTextDescription(Component.translatable("osweather.config.description.client")).build());
        // Each toggle starts from the Draft value, offers true as its reset default, and writes
        // back to the Draft through its save consumer.
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.enhanced_clouds"), draft.enhancedClouds)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("osweather.config.tooltip.enhanced_clouds"))
                .setSaveConsumer(value -> draft.enhancedClouds = value)
                .build());
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.precipitation"), draft.precipitation)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("osweather.config.tooltip.precipitation"))
                .setSaveConsumer(value -> draft.precipitation = value)
                .build());
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.fog"), draft.fog)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("osweather.config.tooltip.fog"))
                .setSaveConsumer(value -> draft.fog = value)
                .build());
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.particles"), draft.particles)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("osweather.config.tooltip.particles"))
                .setSaveConsumer(value -> draft.particles = value)
                .build());
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.visual_lightning"), draft.visualLightning)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("osweather.config.tooltip.visual_lightning"))
                .setSaveConsumer(value -> draft.visualLightning = value)
                .build());
        visuals.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.sounds"), draft.sounds)
                .setDefaultValue(true)
                .setTooltip(Component.translatable("osweather.config.tooltip.sounds"))
                .setSaveConsumer(value -> draft.sounds = value)
                .build());

        ConfigCategory performance = builder.getOrCreateCategory(Component.translatable("osweather.config.category.performance"));
        // Cloud quality slider limited to 0..3, default 2.
        performance.addEntry(entries.startIntSlider(Component.translatable("osweather.config.cloud_quality"), draft.cloudQuality, 0, 3)
                .setDefaultValue(2)
                .setTooltip(Component.translatable("osweather.config.tooltip.cloud_quality"))
                .setSaveConsumer(value -> draft.cloudQuality = value)
                .build());

        // The server category appears only after a sync marked the player as an editor, matching
        // the check that put server values into the Draft.
        if (serverState.received() && serverState.editable()) {
            ConfigCategory server = builder.getOrCreateCategory(Component.translatable("osweather.config.category.server"));
            server.addEntry(entries.startTextDescription(Component.translatable("osweather.config.description.server_admin")).build());
            server.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.server_enabled"), draft.serverEnabled)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("osweather.config.tooltip.server_enabled"))
                    .setSaveConsumer(value -> draft.serverEnabled = value)
                    .build());
            server.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.server_local_weather"), draft.localWeather)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("osweather.config.tooltip.server_local_weather"))
                    .setSaveConsumer(value -> draft.localWeather = value)
                    .build());
            server.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.server_gameplay_weather"), draft.gameplayWeather)
                    .setDefaultValue(true)
                    .setTooltip(Component.translatable("osweather.config.tooltip.server_gameplay_weather"))
                    .setSaveConsumer(value -> draft.gameplayWeather = value)
                    .build());
            // Real lightning is the only server toggle whose reset default is off.
            server.addEntry(entries.startBooleanToggle(Component.translatable("osweather.config.server_real_lightning"), draft.realLightning)
                    .setDefaultValue(false)
                    .setTooltip(Component.translatable("osweather.config.tooltip.server_real_lightning"))
                    .setSaveConsumer(value -> draft.realLightning = value)
                    .build());
            // Sync interval slider bounded to 40..1200 ticks, 2 to 60 seconds, default 100.
            server.addEntry(entries.startIntSlider(Component.translatable("osweather.config.server_sync_interval"), draft.syncIntervalTicks, 40, 1200)
                    .setDefaultValue(100)
                    .setTooltip(Component.translatable("osweather.config.tooltip.server_sync_interval"))
                    .setSaveConsumer(value -> draft.syncIntervalTicks = value)
                    .build());
            // The field is bounded to 0..0.35 in the screen, and the value still passes through
            // ServerConfig.sanitized when the Draft is converted.
            server.addEntry(entries.startFloatField(Component.translatable("osweather.config.server_sleep_calming_bias"), draft.sleepCalmingBias)
                    .setMin(0F)
                    .setMax(0.35F)
                    .setDefaultValue(0.10F)
                    .setTooltip(Component.translatable("osweather.config.tooltip.server_sleep_calming_bias"))
                    .setSaveConsumer(value -> draft.sleepCalmingBias = value)
                    .build());
        }

        return builder.build();
    }

    /**
     * Mutable copy of both configs that the entries edit; values become config records only in the
     * saving runnable.
     */
    private static final class Draft {
        private boolean enhancedClouds;
        private boolean precipitation;
        private boolean fog;
        private boolean particles;
        private boolean visualLightning;
        private boolean sounds;
        private int cloudQuality;

        private boolean serverEnabled;
        private boolean localWeather;
        private boolean gameplayWeather;
        private boolean realLightning;
        private int syncIntervalTicks;
        private float sleepCalmingBias;
        /**
         * False when no server config was given; the server fields then keep Java defaults (false,
         * 0, 0F) and must not be sent.
         */
        private boolean hasServerConfig;

        private Draft(ClientConfig config, ServerConfig serverConfig) {
            this.enhancedClouds = config.enhancedClouds();
            this.precipitation = config.precipitation();
            this.fog = config.fog();
            this.particles = config.particles();
            this.visualLightning = config.visualLightning();
            this.sounds = config.sounds();
            this.cloudQuality = config.cloudQuality();
            this.hasServerConfig = serverConfig != null;

            if (serverConfig != null) {
                this.serverEnabled = serverConfig.enabled();
                this.localWeather = serverConfig.localWeather();
                this.gameplayWeather = serverConfig.gameplayWeather();
                this.realLightning = serverConfig.realLightning();
                this.syncIntervalTicks = serverConfig.syncIntervalTicks();
                this.sleepCalmingBias = serverConfig.sleepCalmingBias();
            }
        }

        private ClientConfig toClientConfig() {
            return new ClientConfig(enhancedClouds, precipitation, fog, particles, visualLightning, sounds, cloudQuality);
        }

        private boolean hasServerConfig() {
            return hasServerConfig;
        }

        /**
         * Goes through the ServerConfig.sanitized factory rather than the record constructor.
         */
        private ServerConfig toServerConfig() {
            return ServerConfig.sanitized(
                    serverEnabled,
                    localWeather,
                    gameplayWeather,
                    realLightning,
                    syncIntervalTicks,
                    sleepCalmingBias
            );
        }
    }
}
