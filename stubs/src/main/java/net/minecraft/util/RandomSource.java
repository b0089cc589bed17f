// Stand-in for Minecraft's RandomSource: a seeded stream of random numbers.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.XoroshiroRandomSource;

public interface RandomSource {
    long m_188505_();

    /** A double in [0, 1). */
    default double m_188500_() {
        return (m_188505_() >>> 11) * 0x1.0p-53;
    }

    /** A float in [0, 1). */
    default float m_188501_() {
        return (m_188505_() >>> 40) * 0x1.0p-24f;
    }

    /** An int in [0, bound), without modulo bias. */
    default int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        long limit = (1L << 32) - (1L << 32) % bound;
        long r;
        do {
            r = m_188505_() >>> 32;
        } while (r >= limit);
        return (int) (r % bound);
    }

    static RandomSource create(long seed) {
        // Minecraft returns a LegacyRandomSource here, so one seed gives other numbers in the
        // game.
        return new XoroshiroRandomSource(seed);
    }
}
