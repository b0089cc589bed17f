package co.elberio.LevelledWorld.field;

/** A deterministic source of uniform draws. */
@FunctionalInterface
public interface FieldRandom {
    /** The draw for one decision in one cell, determined by its arguments. */
    double uniform(String stream, int cellX, int cellZ, int slot);
}
