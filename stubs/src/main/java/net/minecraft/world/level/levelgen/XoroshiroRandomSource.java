// Stand-in for Minecraft's XoroshiroRandomSource: a xoroshiro128++ generator seeded through splitmix64.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class XoroshiroRandomSource implements RandomSource {
    private long s0;
    private long s1;

    /** Expands one seed into the two state words with splitmix64. */
    public XoroshiroRandomSource(long seed) {
        // One seed expands differently here than in Minecraft, so the same seed gives other
        // numbers than the game.
        long a = seed + 0x9E3779B97F4A7C15L;
        long b = a + 0x9E3779B97F4A7C15L;
        init(mix64(a), mix64(b));
    }

    public XoroshiroRandomSource(long lo, long hi) {
        init(lo, hi);
    }

    private void init(long lo, long hi) {
        if ((lo | hi) == 0L) { // the all-zero state would only ever yield zeros
            lo = 0x9E3779B97F4A7C15L;
            hi = 0x6A09E667F3BCC909L;
        }
        s0 = lo;
        s1 = hi;
    }

    static long mix64(long z) {
        z = (z ^ z >>> 30) * 0xBF58476D1CE4E5B9L;
        z = (z ^ z >>> 27) * 0x94D049BB133111EBL;
        return z ^ z >>> 31;
    }

    @Override
    public long m_188505_() {
        long a = s0;
        long b = s1;
        long result = Long.rotateLeft(a + b, 17) + a;
        b ^= a;
        s0 = Long.rotateLeft(a, 49) ^ b ^ b << 21;
        s1 = Long.rotateLeft(b, 28);
        return result;
    }

    /** A factory of independent sources keyed by name, derived from this generator's next two outputs. */
    public PositionalRandomFactory m_188582_() {
        return new PositionalRandomFactory(m_188505_(), m_188505_());
    }
}
