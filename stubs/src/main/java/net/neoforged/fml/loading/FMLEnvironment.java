// Stand-in for FML's environment: the stand-in game is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Always CLIENT here, unlike FML, which reports the side actually running.
     */
    public static Dist getDist() { return Dist.CLIENT; }

    private FMLEnvironment() {}
}
