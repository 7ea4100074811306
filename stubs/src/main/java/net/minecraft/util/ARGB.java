// Stand-in for Minecraft's packed ARGB colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static float redFloat(int color) { return (color >> 16 & 0xFF) / 255F; }
    public static float greenFloat(int color) { return (color >> 8 & 0xFF) / 255F; }
    public static float blueFloat(int color) { return (color & 0xFF) / 255F; }

    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        return channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    /**
     * Clamps and rounds; Minecraft floors without clamping.
     */
    private static int channel(float value) { return Math.round(Math.max(0F, Math.min(1F, value)) * 255F); }
}
