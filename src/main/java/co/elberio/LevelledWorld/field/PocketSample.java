package co.elberio.LevelledWorld.field;

/**
 * The result of sampling the pocket field at one column: the blended drop and the raw attributes of
 * the cell the point sits in, kept separate so the breakdown can show both. The
 * {@link #offset()} is close to {@link #cellOffset()} far from cell borders, near a border the
 * neighbouring cells' values are blended in so the result stays continuous. Names are resolved at
 * sample time so the caller needs no access to the pocket cells.
 *
 * @param offset blended signed drop in level units, negative is a lowland
 * @param cellOffset the owning cell's own drop before blending, for the breakdown
 * @param kind kind of the owning cell
 * @param regionId stable id of the owning cell
 * @param name generated region name of the owning cell, null for
 *            {@link PocketKind#NEUTRAL} pockets
 */
public record PocketSample(double offset, double cellOffset, PocketKind kind, long regionId, RegionName name) {

    /**
     * The flat neutral sample with offset 0.
     */
    public static final PocketSample NONE =
            new PocketSample(0.0, 0.0, PocketKind.NEUTRAL, 0L, null);

    /**
     * A neutral sample whose blended and cell offset agree, region id 0.
     *
     * @param value the offset
     * @return the sample
     */
    public static PocketSample of(final double value) {
        // The region id is 0 and the name is null, as in NONE. So of(0.0) equals NONE, but
        // of(-0.0) does not, since record equality compares doubles bitwise.
        return new PocketSample(value, value, PocketKind.NEUTRAL, 0L, null);
    }

}
