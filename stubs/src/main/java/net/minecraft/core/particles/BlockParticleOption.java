// Stand-in for Minecraft's block particle: a particle type and a block state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
    @Override
    public String name() { return type.id() + "[" + state.block() + "]"; }
}
