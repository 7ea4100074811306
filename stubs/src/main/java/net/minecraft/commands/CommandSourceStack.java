// Stand-in for Minecraft's command source: who runs a command, with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return player != null ? player.level() : server.overworld(); }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    /**
     * broadcastToAdmins is ignored here; Minecraft also sends the message to online operators when
     * it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get().getString()); }

    public void sendFailure(Component message) { send(message.getString()); }

    /**
     * Only the plain text is sent, so styling such as the red of a failure is lost.
     */
    private void send(String text) {
        if (player != null) player.sendSystemMessage(Component.literal(text));
        else server.console.accept(text);
    }
}
