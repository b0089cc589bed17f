package co.elberio.LevelledWorld.map;

import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.LevelField;

/**
 * Fingerprint of a level field, hashed from its values at sample points along a spiral plus its cap and enabled flag,
 * so that region tiles computed for a different field are not reused.
 */
public final class RegionFingerprint {

    /** Number of sample points on the golden-angle spiral. */
    private static final int PROBES = 24;

    public static long of(LevelField field) {
        // FNV-1a 64-bit offset basis. mix() uses the FNV prime and adds an xor-shift.
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < PROBES; i++) {
            // Golden angle in radians. The radius grows 700 blocks per probe, so probes run from
            // 700 to 16,800 blocks out, all at y = 64.
            final double a = i * 2.399963229728653, r = 700.0 * (i + 1);
            final double x = Math.cos(a) * r, z = Math.sin(a) * r;
            final Breakdown b = field.pure(x, 64.0, z);
            h = mix(h, b.area());
            h = mix(h, b.pocketSample().regionId());
            h = mix(h, b.pocketSample().kind().ordinal());
            // The raw bits are hashed, so any change to the offset changes the fingerprint.
            h = mix(h, Double.doubleToLongBits(b.pocketSample().offset()));
        }
        h = mix(h, field.cap());
        // The enabled flag is folded in, so toggling the field changes the fingerprint.
        return mix(h, field.enabled() ? 1L : 0L);
    }

    private static long mix(long h, long v) {
        h ^= v;
        h *= 0x100000001b3L;
        return h ^ (h >>> 29);
    }

    private RegionFingerprint() {
    }
}
