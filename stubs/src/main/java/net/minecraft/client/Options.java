// Stand-in for Minecraft's client options: render distance and the cloud option.
package net.minecraft.client;

public class Options {
    public CloudStatus cloudStatus = CloudStatus.FANCY;

    public int getEffectiveRenderDistance() { return 12; }

    public CloudStatus getCloudStatus() { return cloudStatus; }
}
