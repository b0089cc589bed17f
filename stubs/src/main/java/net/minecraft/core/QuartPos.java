// Stand-in for Minecraft's QuartPos: biome (4-block) cell coordinates.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    /** The quart cell holding this block coordinate. */
    public static int m_175400_(int block) {
        return block >> 2;
    }
}
