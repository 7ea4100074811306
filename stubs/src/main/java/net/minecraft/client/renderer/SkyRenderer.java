// Stand-in for Minecraft's sky renderer: sky colour from daylight, darkened by rain and thunder; stars at night in a clear sky.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.state.level.SkyRenderState;

public class SkyRenderer {
    public void extractRenderState(ClientLevel level, float partialTick, Camera camera, SkyRenderState state) {
        float day = level.daylight();
        float rain = level.getRainLevel(partialTick);
        float dim = day * (1F - rain * 0.75F) * (1F - level.getThunderLevel(partialTick) * 0.5F);
        state.skyColor.set(0.47F * dim, 0.65F * dim, 1.0F * dim);
        state.starBrightness = (1F - day) * 0.5F * (1F - rain);
    }
}
