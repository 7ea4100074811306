// Stand-in for Fabric API's client-side networking over the stand-in game's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.game.Network;

public final class ClientPlayNetworking {
    /**
     * Fabric returns a boolean telling whether the handler was registered; this stub returns
     * nothing.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        Network.registerClientHandler(type, payload -> handler.receive((T) payload, new Context(Minecraft.getInstance())));
    }

    public static void send(CustomPacketPayload payload) { Network.sendToServer(payload); }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }

    private ClientPlayNetworking() {}
}
