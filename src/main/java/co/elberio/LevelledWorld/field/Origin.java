package co.elberio.LevelledWorld.field;

/**
 * A distance origin. Coordinates are level coordinates, block coordinates times the distance scale.
 *
 * @param x level-space x
 * @param z level-space z
 */
public record Origin(double x, double z) {
}
