// Stand-in for Minecraft's fog renderer: fog at the render distance, coloured by daylight and rain.
package net.minecraft.client.renderer.fog;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;

public class FogRenderer {
    /**
     * The camera and darkenWorldAmount are ignored here; Minecraft uses them, for example under
     * water.
     */
    public FogData setupFog(Camera camera, int renderDistanceInChunks, DeltaTracker deltaTracker, float darkenWorldAmount, ClientLevel level) {
        FogData fog = new FogData();
        float end = renderDistanceInChunks * 16F;
        float start = end - Math.max(4F, Math.min(64F, end / 10F));
        fog.environmentalStart = fog.renderDistanceStart = start;
        fog.environmentalEnd = fog.renderDistanceEnd = fog.skyEnd = end;
        fog.cloudEnd = end * 2F;
        float light = (0.1F + 0.9F * level.daylight()) * (1F - level.getRainLevel(1F) * 0.5F);
        fog.color.set(0.75F * light, 0.85F * light, 1.0F * light, 1F);
        return fog;
    }
}
