// Stand-in for Minecraft's DimensionType: coordinate scale, bottom and sea level of a dimension (the height argument is not kept).
package net.minecraft.world.level.dimension;

public final class DimensionType {
    public static final DimensionType OVERWORLD = new DimensionType(1.0, -64, 384, 63);
    /** The nether: one block there is eight in the overworld. */
    public static final DimensionType NETHER = new DimensionType(8.0, 0, 256, 32);
    public static final DimensionType END = new DimensionType(1.0, 0, 256, 0);

    private final double coordinateScale;
    private final int minY;
    private final int seaLevel;

    /**
     * Sea level is kept here; Minecraft's dimension types have none, and the generator's noise
     * settings hold it.
     */
    public DimensionType(double coordinateScale, int minY, int height, int seaLevel) {
        this.coordinateScale = coordinateScale;
        this.minY = minY;
        this.seaLevel = seaLevel;
    }

    /** Coordinate scale relative to the overworld. */
    public double f_63859_() {
        return coordinateScale;
    }

    public int minY() {
        return minY;
    }

    public int seaLevel() {
        return seaLevel;
    }
}
