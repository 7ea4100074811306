// The stand-in game's connection between the integrated server and the local client. Every payload is encoded
// to bytes with its registered codec and decoded on the other side; one sent to a remote player (no client) is dropped.
package standin.game;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class Network {
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> CLIENTBOUND = new HashMap<>();
    private static final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> SERVERBOUND = new HashMap<>();
    private static final Map<Identifier, Consumer<CustomPacketPayload>> CLIENT_HANDLERS = new HashMap<>();
    private static final Map<Identifier, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_HANDLERS = new HashMap<>();
    /** The local player's server side while the client is connected. */
    static ServerPlayer localPlayer;

    public static void registerCodec(boolean clientbound, CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec) {
        (clientbound ? CLIENTBOUND : SERVERBOUND).put(type.id(), codec);
    }

    public static void registerClientHandler(CustomPacketPayload.Type<?> type, Consumer<CustomPacketPayload> handler) {
        CLIENT_HANDLERS.put(type.id(), handler);
    }

    public static void registerServerHandler(CustomPacketPayload.Type<?> type, BiConsumer<CustomPacketPayload, ServerPlayer> handler) {
        SERVER_HANDLERS.put(type.id(), handler);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Only the local player receives anything here; a real server sends to every connected
        // player.
        if (player != localPlayer) return;
        CustomPacketPayload received = transfer(CLIENTBOUND, payload);
        Consumer<CustomPacketPayload> handler = CLIENT_HANDLERS.get(payload.type().id());
        if (handler != null) handler.accept(received);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (localPlayer == null) return;
        CustomPacketPayload received = transfer(SERVERBOUND, payload);
        BiConsumer<CustomPacketPayload, ServerPlayer> handler = SERVER_HANDLERS.get(payload.type().id());
        if (handler != null) handler.accept(received, localPlayer);
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload transfer(Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs, CustomPacketPayload payload) {
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) throw new IllegalStateException("Payload type not registered for this direction: " + payload.type().id());
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf();
        codec.encode(out, payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(out.toByteArray());
        CustomPacketPayload decoded = codec.decode(in);
        if (in.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + in.readableBytes() + " bytes unread");
        return decoded;
    }

    private Network() {}
}
