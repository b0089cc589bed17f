/*
 * Lists the pocket kinds and maps the lower-case ids used in data and chat back to them.
 */
package co.elberio.LevelledWorld.field;

import java.util.Locale;
import java.util.Optional;

/** The kinds of pocket. Ordinals travel in packets and region files, and 0 means "nothing". */
public enum PocketKind {
    NEUTRAL,
    HOT,
    DREAD,
    SANCTUARY;

    /** The lower-case name, used in lang keys, JSON and chat. */
    public String id() { return name().toLowerCase(Locale.ROOT); }

    public static Optional<PocketKind> byId(String id) {
        // Matching is exact, so an unknown or upper-case id gives an empty result.
        for (PocketKind k : values()) if (k.id().equals(id)) return Optional.of(k);
        return Optional.empty();
    }
}
