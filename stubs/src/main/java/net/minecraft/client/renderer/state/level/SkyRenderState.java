// Stand-in for Minecraft's extracted sky state for a frame.
package net.minecraft.client.renderer.state.level;

import org.joml.Vector3f;

public class SkyRenderState {
    public Vector3f skyColor = new Vector3f();
    public float starBrightness;
}
