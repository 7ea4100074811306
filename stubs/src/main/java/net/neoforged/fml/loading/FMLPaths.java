// Stand-in for FML's paths: the game's config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path root;
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public static void loadAbsolutePaths(Path gameDir) { root = gameDir; }

    public Path get() { return root.resolve(relative); }
}
