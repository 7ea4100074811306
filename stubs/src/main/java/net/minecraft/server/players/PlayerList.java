// Stand-in for Minecraft's player list: who is online and who is an operator.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();

    /**
     * Returns a copy; Minecraft returns its live list, so changing the result changes nothing
     * here.
     */
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().name().equals(name)) return player;
        return null;
    }

    public void add(ServerPlayer player) { players.add(player); }
    public void remove(ServerPlayer player) { players.remove(player); }
    public Set<String> ops() { return ops; }
    public boolean isOp(GameProfile profile) { return ops.contains(profile.name()); }
    public void op(String name) { ops.add(name); }
    public void deop(String name) { ops.remove(name); }
}
