// Stand-in for Minecraft's server-side player. The local player has a client; a remote one has none.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final boolean local;

    public ServerPlayer(MinecraftServer server, GameProfile profile, boolean local) {
        super(profile.id());
        this.server = server;
        this.profile = profile;
        this.local = local;
        setPos(0.5, 64, 0.5);
    }

    public ServerLevel level() { return server.overworld(); }
    public GameProfile getGameProfile() { return profile; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(profile) ? 4 : 0);
    }

    /**
     * A remote player's messages are dropped; the local player's are printed to the console as
     * plain text.
     */
    public void sendSystemMessage(Component message) {
        if (local) server.console.accept(message.getString());
    }
}
