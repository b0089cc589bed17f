package co.elberio.LevelledWorld.field;

/**
 * Pockets from domain-warped three-octave fractal noise, normalised by its measured
 * spread and eased into hot and cold level offsets.
 */
public final class FbmPockets implements Pockets {

    /**
     * One dimension's parameters. The hot and cold thresholds are in units of the
     * measured spread of the raw noise; the cold thresholds apply to the negated value.
     */
    public record Settings(
            double wavelength,
            double warpAmplitude,
            /** the domain warp's wavelength */
            double warpWavelength,
            double hotFrom,
            double hotTo,
            double hotAdd,
            double coldFrom,
            double coldTo,
            double coldAdd
    ) {
        public Settings {
            // The negated tests reject NaN. hotAdd and coldAdd are not checked.
            if (!(wavelength > 0) || !(warpWavelength > 0)
                    || !(warpAmplitude >= 0)
                    || !(hotTo > hotFrom) || !(coldTo > coldFrom)) {
                throw new IllegalArgumentException("Invalid fBm pocket settings");
            }
        }
    }

    private static final int OCTAVES = 3;
    private static final int SIGMA_SAMPLES_PER_AXIS = 64;

    private final Settings settings;
    private final Noise2 base;
    private final Noise2 warpX;
    private final Noise2 warpZ;
    private final double sigma;

    public FbmPockets(Settings settings, Noise2 base, Noise2 warpX, Noise2 warpZ) {
        this.settings = settings;
        this.base = base;
        this.warpX = warpX;
        this.warpZ = warpZ;
        // This must run after the fields above are set, because raw reads them. It costs 64 * 64 =
        // 4096 raw samples per construction.
        this.sigma = measureSigma();
    }

    /** The root mean square of the raw noise over a sample grid, or 1 if that is near zero. */
    public double sigma() {
        return sigma;
    }

    @Override
    public PocketSample sample(double x, double z) {
        // n is in units of sigma, so a hotFrom of 1.5 means 1.5 times the sampled root mean
        // square.
        double n = raw(x, z) / sigma;
        double hot = settings.hotAdd() * Maths.smoothstep(settings.hotFrom(), settings.hotTo(), n);
        double cold = settings.coldAdd() * Maths.smoothstep(settings.coldFrom(), settings.coldTo(), -n);
        double offset = hot + cold;
        // The bounds are strict, so an offset of exactly 1 or -1 is NEUTRAL.
        PocketKind kind = offset > 1.0 ? PocketKind.HOT
                : offset < -1.0 ? PocketKind.SANCTUARY : PocketKind.NEUTRAL;
        return new PocketSample(offset, offset, kind, -1L, null);
    }

    private double raw(double x, double z) {
        double wl = settings.warpWavelength();
        double wx = x + settings.warpAmplitude() * warp(warpX, x / wl, z / wl);
        double wz = z + settings.warpAmplitude() * warp(warpZ, x / wl, z / wl);

        double sum = 0.0;
        double amplitude = 1.0;
        double frequency = 1.0 / settings.wavelength();
        for (int i = 0; i < OCTAVES; i++) {
            // The per-octave offsets make each octave read a different part of the same noise. The
            // amplitudes 1, 0.5 and 0.25 sum to 1.75.
            sum += amplitude * base.value(wx * frequency + 17.3 * i, wz * frequency + 53.9 * i);
            amplitude *= 0.5;
            frequency *= 2.0;
        }
        return sum;
    }

    private static double warp(Noise2 noise, double u, double v) {
        double a = noise.value(u, v);
        double b = noise.value(2.0 * u + 37.1, 2.0 * v + 91.7);
        // The result is clamped, so each axis moves by at most warpAmplitude.
        return Maths.clamp((2.0 * a + b) / 3.0, -1.0, 1.0);
    }

    private double measureSigma() {
        double spacing = 331.0;
        double sumSquares = 0.0;
        for (int j = 0; j < SIGMA_SAMPLES_PER_AXIS; j++) {
            for (int i = 0; i < SIGMA_SAMPLES_PER_AXIS; i++) {
                double v = raw(i * spacing, j * spacing);
                sumSquares += v * v;
            }
        }
        double samples = SIGMA_SAMPLES_PER_AXIS * SIGMA_SAMPLES_PER_AXIS;
        double s = Math.sqrt(sumSquares / samples);
        // This avoids dividing by a near-zero spread, for example when the noise is zero across
        // the whole grid.
        return s > 1e-6 ? s : 1.0;
    }
}
