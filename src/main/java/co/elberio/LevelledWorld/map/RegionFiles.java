package co.elberio.LevelledWorld.map;

import java.nio.file.Path;
import java.util.Locale;

/** Names the region tile store files and keeps the given names from escaping the store's directory. */
public final class RegionFiles {

    private static final int LONGEST = 48;

    /**
     * Builds a file-safe key from a name: lower-cased, every character other than {@code a-z}, {@code 0-9}, {@code .}
     * and {@code -} replaced by {@code _}, cut to {@link #LONGEST} characters. Singleplayer and multiplayer use different
     * prefixes, and a hash of the original keeps keys distinct while the length stays bounded.
     */
    public static String key(boolean singleplayer, String name) {
        // The sp:/mp: prefix stays in both the visible text and the hash. Locale.ROOT keeps
        // lower-casing the same under any default locale.
        final String original = (singleplayer ? "sp:" : "mp:") + name, lower = original.toLowerCase(Locale.ROOT);
        final StringBuilder safe = new StringBuilder();
        for (char c : lower.toCharArray()) {
            safe.append(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '.' || c == '-' ? c : '_');
        }
        // The hash is appended after the cut, so a key is at most 48 + 1 + 8 = 57 characters
        // before ".dat".
        final String shortened = safe.length() > LONGEST ? safe.substring(0, LONGEST) : safe.toString();
        // The hash is taken from the unreplaced, mixed-case name. "A b" and "a_b" give the same
        // safe text but different suffixes.
        return shortened + "-" + String.format(Locale.ROOT, "%08x", original.hashCode());
    }

    /** Gives every key its own file in the {@code levelledworld/regions} folder below the game directory. */
    public static Path file(Path gameDirectory, String key) {
        return gameDirectory.resolve("levelledworld").resolve("regions").resolve(key + ".dat");
    }

    private RegionFiles() {
    }
}
