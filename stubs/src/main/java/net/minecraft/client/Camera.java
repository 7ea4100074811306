// Stand-in for Minecraft's camera (the renderers take it; the stand-in draws from the player's position).
package net.minecraft.client;

public class Camera {
}
