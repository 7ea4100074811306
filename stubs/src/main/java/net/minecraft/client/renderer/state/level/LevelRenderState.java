// Stand-in for Minecraft's extracted level state for a frame.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public int cloudColor;
}
