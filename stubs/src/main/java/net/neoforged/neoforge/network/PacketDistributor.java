// Stand-in for NeoForge's server-side payload distributor.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.game.Network;

public final class PacketDistributor {
    /**
     * Payloads for any player but the local one are dropped here; NeoForge sends to any connected
     * player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { Network.sendToPlayer(player, payload); }

    private PacketDistributor() {}
}
