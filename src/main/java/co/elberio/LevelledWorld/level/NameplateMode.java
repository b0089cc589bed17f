package co.elberio.LevelledWorld.level;

/**
 * How level nameplates are shown.
 */
public enum NameplateMode {
    /** Shown when crosshaired, engaged, or within range with line of sight. */
    SMART,
    /** Only the mob under the crosshair shows. */
    TARGET_ONLY,
    /** Never shown. */
    OFF
}
