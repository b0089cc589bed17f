/*
 * Derives deterministic randomness from the world seed, the dimension id and an optional salt.
 * Named streams are forked from one positional factory. uniform turns a stream, a position and an
 * index into a reproducible double, and source hands out a full RandomSource for a stream.
 */
package co.elberio.LevelledWorld.field.source;

import co.elberio.LevelledWorld.field.FieldRandom;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;

public final class VanillaFieldRandom implements FieldRandom {
    private final PositionalRandomFactory root;
    private final String suffix;
    // cache one key per stream, not one hash per sample
    private final ConcurrentHashMap<String, Long> keys = new ConcurrentHashMap<>();

    public VanillaFieldRandom(long seed, ResourceLocation dimension, String salt) {
        this.root = new XoroshiroRandomSource(seed).m_188582_();
        // Joins the two parts of the dimension id with a slash.
        String flat = dimension.m_135827_() + "/" + dimension.m_135815_();
        // an empty or missing salt leaves the stream ids as the bare dimension path
        this.suffix = salt == null || salt.isEmpty()
                ? flat : flat + "/" + salt;
    }

    @Override
    public double uniform(String stream, int x, int z, int k) {
        // The stream key is fetched once from the root factory, and that entry is shared by all
        // threads. Packing puts x in the high 32 bits and z in the low 32. Masking z stops a
        // negative z from sign-extending over x.
        long key = keys.computeIfAbsent(stream, s -> root.m_214111_(streamId(s)).m_188505_());
        long a = mix64(key ^ mix64(((long) x << 32) | (z & 0xFFFFFFFFL)));
        // Using k + 1 means index 0 still adds a nonzero multiple of the gamma.
        long b = mix64(a + GOLDEN_GAMMA * (k + 1L));
        // Keeps the top 53 bits as a double in [0, 1). The maximum, 2^53 − 1, scales to just under
        // 1.
        return (b >>> 11) * 0x1.0p-53;
    }

    public RandomSource source(String stream) {
        return root.m_214111_(streamId(stream));
    }

    private String streamId(String stream) {
        // For example, stream "noise/a" with salt "s" becomes "levelledworld:noise/a/" followed by
        // the two dimension id parts and "/s".
        return "levelledworld:" + stream + "/" + suffix;
    }

    // the splitmix64 finaliser
    private static final long GOLDEN_GAMMA = -7046029254386353131L; // 0x9E3779B97F4A7C15

    static long mix64(long z) {
        z = (z ^ (z >>> 30)) * -4658895280553007687L; // 0xBF58476D1CE4E5B9
        z = (z ^ (z >>> 27)) * -7723592293110705685L; // 0x94D049BB133111EB
        return z ^ (z >>> 31);
    }
}
