// Stand-in for Minecraft's cloud option.
package net.minecraft.client;

public enum CloudStatus { OFF, FAST, FANCY }
