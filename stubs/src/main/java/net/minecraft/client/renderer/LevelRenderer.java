// Stand-in for Minecraft's level renderer: extracts the frame's option and level state, then "draws" the clouds from them.
package net.minecraft.client.renderer;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.OptionsRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;

public class LevelRenderer {
    private final OptionsRenderState optionsRenderState = new OptionsRenderState();
    private final LevelRenderState levelRenderState = new LevelRenderState();
    public CloudStatus drawnClouds;
    public int drawnCloudColor;

    public void extractLevel(Minecraft minecraft, float partialTick) {
        optionsRenderState.cloudStatus = minecraft.options.getCloudStatus();
        levelRenderState.cloudColor = minecraft.level.getCloudColor(partialTick);
    }

    /**
     * render copies the extracted cloud state into public fields; Minecraft's level renderer draws
     * the frame instead.
     */
    public void render(DeltaTracker deltaTracker) {
        drawnClouds = optionsRenderState.cloudStatus;
        drawnCloudColor = levelRenderState.cloudColor;
    }
}
