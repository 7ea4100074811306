// Stand-in for a Minecraft block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public record Block(String id) {
    public BlockState defaultBlockState() { return new BlockState(this); }

    @Override
    public String toString() { return id; }
}
