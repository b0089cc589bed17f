package co.elberio.LevelledWorld.field;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Voronoi pocket layer: the domain-warped plane is cut into square cells of edge
 * {@code cellSize}, each cell carries one jittered site, one weighted pocket kind and one drop.
 * Sites are jittered inside a fraction of the cell.
 *
 * <p>The result blends continuously across cell borders: all nine neighbouring cells are blended by
 * a softmin of their site distances, closer sites dominate and a distant site's weight is
 * exponentially small. The cell attributes (id, kind, region name) are those of the nearest site.
 *
 * <p>Cells are hashed lazily and cached in a bounded map that is cleared when full.</p>
 */
public final class VoronoiPockets implements Pockets {

    /**
     * Site jitter range inside a cell, fraction of cellSize from the edge.
     */
    private static final double JITTER_MIN = 0.15;
    /**
     * Sites fall between 0.15 and 0.85 of the cell edge, so no site lies on a cell border.
     */
    private static final double JITTER_SPAN = 0.7;

    /**
     * One configured pocket kind with its uniform drop range (absolute level units) and share.
     *
     * @param kind drop kind, {@link PocketKind#NEUTRAL} gets no region name
     * @param weight relative share, 0 disables the kind
     * @param min lower drop bound, negative for lowlands
     * @param max {@code >= min}
     */
    public record KindSpec(PocketKind kind, double weight, double min, double max) {

        public KindSpec {
            // The negated form rejects NaN weights and bounds as well.
            if (!(weight >= 0.0 && max >= min)) {
                throw new IllegalArgumentException("Invalid pocket kind " + kind + ": weight " + weight
                        + ", range " + min + ".." + max);
            }
        }
    }

    /**
     * The pocket settings.
     *
     * @param cellSize field cell edge in level units
     * @param warpAmplitude domain warp amplitude, level units, 0 disables the warp
     * @param warpWavelength wavelength of the warp noise, level units
     * @param blend softmin blend width at cell borders, level units, larger blends softer
     * @param kinds the weighted kinds, one is picked per cell
     */
    public record Settings(double cellSize, double warpAmplitude, double warpWavelength,
            double blend, List<KindSpec> kinds) {

        public Settings {
            // blend must be positive because it divides the softmin exponent.
            if (!(cellSize > 0.0 && warpWavelength > 0.0 && blend > 0.0 && warpAmplitude >= 0.0)) {
                throw new IllegalArgumentException("Invalid Voronoi pocket settings");
            }
            kinds = List.copyOf(kinds);
            double total = 0.0;
            for (final KindSpec kind : kinds) {
                total += kind.weight();
            }
            // A positive total gives the weighted pick in compute() a non-empty range.
            if (kinds.isEmpty() || !(total > 0.0)) {
                throw new IllegalArgumentException("Voronoi pockets need at least one kind with a positive weight");
            }
        }
    }

    /**
     * One cell's site: position, drop, owning kind, stable id and generated region name
     * (null for {@link PocketKind#NEUTRAL}).
     */
    private record Cell(double siteX, double siteZ, PocketKind kind, double offset, long id, RegionName name) {
    }

    private final Settings settings;
    private final FieldRandom random;
    private final Noise2 warpX;
    private final Noise2 warpZ;
    private final RegionNames names;
    private final double totalWeight;
    private final int cacheLimit;

    private final ConcurrentHashMap<Long, Cell> cells = new ConcurrentHashMap<>();

    /**
     * Default bound of the cell cache.
     */
    public static final int DEFAULT_CACHE_LIMIT = 16_384;

    public VoronoiPockets(final Settings settings, final FieldRandom random,
            final Noise2 warpX, final Noise2 warpZ, final RegionNames names) {
        this(settings, random, warpX, warpZ, names, DEFAULT_CACHE_LIMIT);
    }

    public VoronoiPockets(final Settings settings, final FieldRandom random,
            final Noise2 warpX, final Noise2 warpZ, final RegionNames names,
            final int cacheLimit) {
        // The cache bound is at least 16, whatever value is passed in.
        this.cacheLimit = Math.max(16, cacheLimit);
        this.settings = settings;
        this.random = random;
        this.warpX = warpX;
        this.warpZ = warpZ;
        this.names = names;
        double total = 0.0;
        for (final KindSpec kind : settings.kinds()) {
            total += kind.weight();
        }
        this.totalWeight = total;
    }

    @Override
    public PocketSample sample(final double x, final double z) {
        final double wl = settings.warpWavelength();
        final double amp = settings.warpAmplitude();
        // Both axes read their noise at the same point, in wavelength units. An amplitude of 0
        // leaves the point unwarped.
        final double qx = x + amp * warp(warpX, x / wl, z / wl);
        final double qz = z + amp * warp(warpZ, x / wl, z / wl);

        final double size = settings.cellSize();
        // floor rather than truncation, so negative coordinates land in the correct cell: qx =
        // -0.5 * size gives i = -1, not 0.
        final int i = (int) Math.floor(qx / size);
        final int j = (int) Math.floor(qz / size);

        final Cell[] neighbours = new Cell[9];
        final double[] dist = new double[9];
        double dMin = Double.MAX_VALUE;
        int nearest = 0;
        int n = 0;
        // Only the 3×3 block of cells around the warped point is examined.
        for (int dj = -1; dj <= 1; dj++) {
            for (int di = -1; di <= 1; di++) {
                final Cell cell = cell(i + di, j + dj);
                final double dx = qx - cell.siteX();
                final double dz = qz - cell.siteZ();
                final double d = Math.sqrt(dx * dx + dz * dz);
                neighbours[n] = cell;
                dist[n] = d;
                // The comparison is strict, so on a tie the first visited cell (lowest dj, then
                // lowest di) stays the nearest.
                if (d < dMin) {
                    dMin = d;
                    nearest = n;
                }
                n++;
            }
        }

        // Softmin blend relative to the nearest distance: the nearest cell weighs 1, farther
        // sites fall off exponentially with the blend width.
        double weightSum = 0.0;
        double weighted = 0.0;
        for (int k = 0; k < 9; k++) {
            // dist - dMin is never negative, so each weight lies in (0, 1] and weightSum is at
            // least 1. With blend 10, a site 20 units farther weighs e^-2 ≈ 0.135.
            final double w = Math.exp(-(dist[k] - dMin) / settings.blend());
            weightSum += w;
            weighted += w * neighbours[k].offset();
        }
        final Cell best = neighbours[nearest];
        // The blended offset is returned together with the unblended offset of the nearest cell.
        return new PocketSample(weighted / weightSum, best.offset(), best.kind(), best.id(), best.name());
    }

    /**
     * Two-octave warp noise clamped to [-1, 1].
     */
    private static double warp(final Noise2 noise, final double u, final double v) {
        final double first = noise.value(u, v);
        // The second octave runs at double frequency, with shifted inputs so it does not line up
        // with the first.
        final double second = noise.value(2.0 * u + 37.1, 2.0 * v + 91.7);
        // The first octave weighs twice the second. The clamp catches noise that strays past [-1,
        // 1].
        return Maths.clamp((2.0 * first + second) / 3.0, -1.0, 1.0);
    }

    private Cell cell(final int i, final int j) {
        // i goes in the high 32 bits and j in the low 32. The mask stops a negative j from
        // sign-extending over i: i = 1, j = -1 gives 0x0000_0001_FFFF_FFFF.
        final long key = (long) i << 32 | (j & 0xffff_ffffL);
        final Cell cached = cells.get(key);
        if (cached != null) {
            return cached;
        }
        // The cache is cleared rather than evicted. Cells are recomputed from the seed afterwards,
        // so results do not change, only the cost does.
        if (cells.size() >= cacheLimit) {
            cells.clear();
        }
        final Cell created = compute(i, j);
        cells.put(key, created); // idempotent: concurrent writers insert equal cells
        return created;
    }

    private Cell compute(final int i, final int j) {
        final double size = settings.cellSize();
        // Every attribute draws its own slot (0 to 5) for the cell. A site's position is (i + 0.15
        // + 0.7u) * size.
        final double siteX = (i + JITTER_MIN + JITTER_SPAN * random.uniform("pockets", i, j, 0)) * size;
        final double siteZ = (j + JITTER_MIN + JITTER_SPAN * random.uniform("pockets", i, j, 1)) * size;

        // One weighted pick per cell; the last kind is the fallback.
        final double pick = random.uniform("pockets", i, j, 2) * totalWeight;
        double running = 0.0;
        // With weights 1 and 3, a pick in [0, 1) chooses the first kind and a pick in [1, 4) the
        // second. A zero-weight kind is skipped by the loop and can only come from this fallback.
        KindSpec chosen = settings.kinds().get(settings.kinds().size() - 1);
        for (final KindSpec kind : settings.kinds()) {
            running += kind.weight();
            if (pick < running) {
                chosen = kind;
                break;
            }
        }
        // The drop is uniform between min and max. When min == max, every cell of that kind gets
        // the same drop.
        final double offset = chosen.min() + random.uniform("pockets", i, j, 3)
                * (chosen.max() - chosen.min());
        // Neutral cells skip the name draws, leaving slots 4 and 5 unused.
        final RegionName name = chosen.kind() == PocketKind.NEUTRAL ? null
                : names.pick(chosen.kind(),
                        random.uniform("pockets", i, j, 4),
                        random.uniform("pockets", i, j, 5));

        // Stable cell id: i in the high, j in the low 32 bits.
        final long id = (long) i << 32 ^ (j & 0xffff_ffffL);
        // The low 32 bits of the shifted i are zero, so this XOR gives the same value as the cache
        // key.
        return new Cell(siteX, siteZ, chosen.kind(), offset, id, name);
    }

}
