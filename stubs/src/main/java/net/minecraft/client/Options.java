// Stand-in for Minecraft's client options: render distance and the cloud option, read from options.txt in the game folder when it exists.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Options {
    private int renderDistance = 12;
    private CloudStatus cloudStatus = CloudStatus.FANCY;

    public Options(Path gameDir) throws IOException {
        Path file = gameDir.resolve("options.txt");
        if (!Files.exists(file)) return;
        for (String line : Files.readAllLines(file)) {
            String[] pair = line.split(":", 2);
            if (pair[0].equals("renderDistance")) renderDistance = Integer.parseInt(pair[1].strip());
            if (pair[0].equals("renderClouds")) {
                cloudStatus = switch (pair[1].strip()) {
                    case "\"fast\"" -> CloudStatus.FAST;
                    case "\"false\"" -> CloudStatus.OFF;
                    default -> CloudStatus.FANCY;
                };
            }
        }
    }

    /**
     * This returns the file's value as is, unlike Minecraft, which caps it at the server's view
     * distance once one is known.
     */
    public int getEffectiveRenderDistance() { return renderDistance; }

    public CloudStatus getCloudStatus() { return cloudStatus; }
}
