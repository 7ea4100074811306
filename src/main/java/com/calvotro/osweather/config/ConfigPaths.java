/*
 * Places server and client config files under an "osweather" subfolder of the config directory. On
 * each lookup it moves a legacy root-level file into that subfolder when no subfolder file exists
 * yet.
 */
package com.calvotro.osweather.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

/** Resolves the mod-owned subdirectory and migrates legacy root config files into it. */
public final class ConfigPaths {
	private static final Logger LOGGER = Logger.getLogger("OS Weather");
	private static final String MOD_DIRECTORY = "osweather";

	private ConfigPaths() {
	}

	public static Path server(Path configDirectory) {
		return resolve(configDirectory, "osweather-server.toml", "server.toml");
	}

	public static Path client(Path configDirectory) {
		return resolve(configDirectory, "osweather-client.toml", "client.toml");
	}

	private static Path resolve(Path configDirectory, String legacyName, String fileName) {
		Path modDirectory = configDirectory.resolve(MOD_DIRECTORY);
		Path target = modDirectory.resolve(fileName);
		Path legacy = configDirectory.resolve(legacyName);
		try {
			Files.createDirectories(modDirectory);
			// A legacy file is only moved when the subfolder has no file of that name. When both
			// exist, the subfolder file wins and the legacy file stays untouched.
			if (Files.exists(legacy)) {
				if (Files.exists(target)) {
					LOGGER.warning("Both " + legacy + " and " + target
							+ " exist; using the config in the mod subfolder and keeping the legacy file.");
				} else {
					Files.move(legacy, target);
					LOGGER.info("Migrated config to " + target);
				}
			}
		} catch (IOException exception) {
			LOGGER.warning("Could not migrate OS Weather config " + legacy
					+ " to " + target + ": " + exception.getMessage());
			// If creating the folder or moving fails, the legacy path is returned only when it
			// alone exists, so settings still load from their old location.
			if (!Files.exists(target) && Files.exists(legacy)) {
				return legacy;
			}
		}
		return target;
	}
}
