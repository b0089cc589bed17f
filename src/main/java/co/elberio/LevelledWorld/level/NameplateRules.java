package co.elberio.LevelledWorld.level;

import java.util.function.BooleanSupplier;

/**
 * The pure visibility rule for a level nameplate. The line-of-sight probe is
 * supplied lazily and only evaluated inside the range, so a far mob costs one
 * distance test, not a ray cast.
 */
public final class NameplateRules {
    /** How long a mob counts as engaged, in milliseconds. */
    public static final long ENGAGED_MILLIS = 5000L;

    public static boolean visible(
            NameplateMode mode,
            boolean showIsTarget,
            boolean engaged,
            double distance,
            double range,
            BooleanSupplier hasLos) {
        // An exhaustive enum switch with no default, so a new NameplateMode will not compile until
        // it is handled here.
        return switch (mode) {
            case OFF -> false;
            case TARGET_ONLY -> showIsTarget;
            // Short-circuit order: hasLos runs only when the mob is neither the target nor engaged
            // and is within range, which is inclusive.
            case SMART -> showIsTarget || engaged || (distance <= range && hasLos.getAsBoolean());
        };
    }

    private NameplateRules() {
    }
}
