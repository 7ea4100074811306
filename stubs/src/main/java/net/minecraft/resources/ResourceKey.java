// Stand-in for Minecraft's registry key: only the identifier it names.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
