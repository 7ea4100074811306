// Stand-in for Minecraft's client connection handler.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
