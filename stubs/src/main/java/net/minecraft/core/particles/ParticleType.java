// Stand-in for a Minecraft particle type.
package net.minecraft.core.particles;

public record ParticleType<T extends ParticleOptions>(String id) {
}
