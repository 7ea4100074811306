// Stand-in for NeoForge's client-side payload distributor.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.game.Network;

public final class ClientPacketDistributor {
    public static void sendToServer(CustomPacketPayload payload) { Network.sendToServer(payload); }

    private ClientPacketDistributor() {}
}
