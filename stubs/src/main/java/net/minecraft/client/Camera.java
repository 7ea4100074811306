// Stand-in for Minecraft's camera: the renderers take it; the stand-in's renderers do not read it.
package net.minecraft.client;

public class Camera {
}
