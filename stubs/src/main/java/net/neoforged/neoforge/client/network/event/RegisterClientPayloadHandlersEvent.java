// Stand-in for NeoForge's client payload handler registration (mod bus); handlers run on the client thread.
package net.neoforged.neoforge.client.network.event;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import standin.game.Network;

public class RegisterClientPayloadHandlersEvent extends Event {
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        Network.registerClientHandler(type, payload -> Minecraft.getInstance()
                .execute(() -> handler.handle((T) payload, () -> Minecraft.getInstance().player)));
    }
}
