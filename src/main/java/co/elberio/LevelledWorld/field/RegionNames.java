package co.elberio.LevelledWorld.field;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The name vocabulary of the pocket layer: per {@link PocketKind} two component key lists, a pocket's
 * name is one uniform pick from each list.
 */
public record RegionNames(Map<PocketKind, RegionNames.Words> words) {

    /**
     * Prefix and suffix keys of one kind.
     */
    public record Words(List<String> prefixes, List<String> suffixes) {

        /**
         * The lists are copied before the check, so later changes to the caller's lists are not
         * seen. An empty list is rejected because index() would have nothing to pick from.
         */
        public Words {
            prefixes = List.copyOf(prefixes);
            suffixes = List.copyOf(suffixes);
            if (prefixes.isEmpty() || suffixes.isEmpty()) {
                throw new IllegalArgumentException("A region name list needs at least one prefix and one suffix");
            }
        }
    }

    public RegionNames {
        // The map is copied, so later changes to the caller's map are not seen.
        words = Map.copyOf(words);
    }

    /**
     * Pick a name for a kind, null for kinds without lists.
     *
     * @param kind the pocket kind
     * @param u1 first uniform in [0,1) picking the prefix
     * @param u2 second uniform in [0,1) picking the suffix
     * @return the generated name, null when there is none to give
     */
    public RegionName pick(final PocketKind kind, final double u1, final double u2) {
        // A kind with no entry gets no name. defaults() never maps NEUTRAL, so neutral pockets
        // stay unnamed.
        final Words w = words.get(kind);
        if (w == null) {
            return null;
        }
        final String prefix = w.prefixes().get(index(u1, w.prefixes().size()));
        final String suffix = w.suffixes().get(index(u2, w.suffixes().size()));
        return new RegionName(prefix, suffix);
    }

    private static int index(final double u, final int size) {
        // Maps u to 0..size-1. With 8 entries, u 0.99 gives 7. u 1.0 would give 8 and is clamped
        // to 7, and a negative u gives 0.
        return Math.min(size - 1, Math.max(0, (int) (u * size)));
    }

    /**
     * The default vocabulary, eight prefixes and eight suffixes per non-neutral kind behind stable keys.
     *
     * @return the default vocabulary
     */
    public static RegionNames defaults() {
        final Map<PocketKind, Words> map = new EnumMap<>(PocketKind.class);
        for (final PocketKind kind : PocketKind.values()) {
            if (kind == PocketKind.NEUTRAL) {
                continue;
            }
            map.put(kind, new Words(keys(kind, "prefix", 8), keys(kind, "suffix", 8)));
        }
        return new RegionNames(map);
    }

    private static List<String> keys(final PocketKind kind, final String part, final int count) {
        final String[] keys = new String[count];
        for (int i = 0; i < count; i++) {
            // With count 8 this yields keys ending ".prefix.0" through ".prefix.7" for each kind
            // id.
            keys[i] = "levelledworld.region." + kind.id() + "." + part + "." + i;
        }
        return List.of(keys);
    }

}
