// Stand-in for Minecraft's PositionalRandomFactory: derives a fresh xoroshiro source from a name.
package net.minecraft.world.level.levelgen;

import java.nio.charset.StandardCharsets;

import net.minecraft.util.RandomSource;

public class PositionalRandomFactory {
    private final long lo;
    private final long hi;

    public PositionalRandomFactory(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
    }

    /** A source seeded from a 128-bit hash of the name mixed with this factory's seed. */
    public RandomSource m_214111_(String name) {
        // Minecraft hashes the name with MD5, so the same name seeds other numbers here than in
        // the game.
        long h1 = 0xCBF29CE484222325L;
        long h2 = 0x84222325CBF29CE4L;
        for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
            h1 = (h1 ^ (b & 0xFF)) * 0x100000001B3L;
            h2 = (h2 ^ (b & 0xFF)) * 0x9E3779B97F4A7C15L + 1;
        }
        return new XoroshiroRandomSource(XoroshiroRandomSource.mix64(h1) ^ lo, XoroshiroRandomSource.mix64(h2 ^ h1) ^ hi);
    }
}
