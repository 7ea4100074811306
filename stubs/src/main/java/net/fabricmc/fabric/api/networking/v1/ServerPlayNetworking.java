// Stand-in for Fabric API's server-side networking over the stand-in game's connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import standin.game.Network;

public final class ServerPlayNetworking {
    /**
     * Fabric returns a boolean telling whether the handler was registered; this stub returns
     * nothing.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        Network.registerServerHandler(type, (payload, player) -> handler.receive((T) payload, new Context(player)));
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) { Network.sendToPlayer(player, payload); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() { return player.createCommandSourceStack().getServer(); }
    }

    private ServerPlayNetworking() {}
}
