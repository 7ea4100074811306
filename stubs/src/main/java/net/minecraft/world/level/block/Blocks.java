// Stand-in for Minecraft's blocks: the ones the stand-in world and the mod use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block SAND = new Block("minecraft:sand");

    private Blocks() {}
}
