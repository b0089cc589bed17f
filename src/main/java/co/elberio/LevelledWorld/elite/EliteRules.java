package co.elberio.LevelledWorld.elite;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.DoubleSupplier;

/**
 * The pure rolls behind elite spawns: how often one forms, and which affixes it picks.
 * Pure functions over pre-computed randomness.
 */
public final class EliteRules {

    /**
     * The chance of a spawn becoming an elite at an area: zero below {@code minArea},
     * else {@code base} plus {@code perLevel} for each area above it, capped at
     * {@code max}.
     */
    public static double chance(int area, int minArea, double base, double perLevel, double max) {
        // Example: area 12, minArea 10, base 0.05, perLevel 0.01 and max 0.2 give 0.05 + 0.01 * 2
        // = 0.07. At minArea itself the chance is exactly base.
        if (area < minArea) return 0.0;
        return Math.min(max, base + perLevel * (area - minArea));
    }

    /**
     * A champion if the champion roll falls under its chance, else an elite if the elite
     * roll falls under its chance, else nothing.
     */
    public static Optional<Rank> roll(double championChance, double eliteChance, double championRoll,
                                      double eliteRoll) {
        // Champion is checked first, so a spawn that passes both rolls becomes a champion. Each
        // rank compares against its own roll.
        if (championRoll < championChance) return Optional.of(Rank.CHAMPION);
        if (eliteRoll < eliteChance) return Optional.of(Rank.ELITE);
        return Optional.empty();
    }

    /**
     * Weighted-pick up to {@code count} affixes from the pool, filtered to those allowed
     * on the entity at the area, mutually compatible, and never repeating an id. Each
     * pick spends one {@code random} draw across the cumulative weights; when no
     * compatible candidate is left the result simply ends short.
     */
    public static List<Affix> pick(List<Affix> pool, String entityId, int area, int count,
                                   DoubleSupplier random) {
        List<Affix> picked = new ArrayList<>();
        List<Affix> candidates = new ArrayList<>(pool.stream()
                .filter(a -> a.allowedOn(entityId, area))
                .toList());

        // Stops after count picks, or earlier when no candidates are left. A count of zero or less
        // returns an empty list. On the next pass the chosen affix is dropped by its own id, so
        // the candidates shrink every round.
        while (picked.size() < count) {
            // Drop everything that clashes with, or repeats, anything already picked.
            candidates.removeIf(c -> picked.stream()
                    .anyMatch(p -> !p.compatibleWith(c) || p.id().equals(c.id())));
            if (candidates.isEmpty()) break;

            double total = candidates.stream().mapToDouble(Affix::weight).sum();
            double at = random.getAsDouble() * total;
            // This is the fallback when the draw never goes below zero, for example when all
            // weights are zero. Example: weights 1 and 3, draw 0.5, so at = 2. Then 2 - 1 = 1 and
            // 1 - 3 = -2, so the second is chosen.
            Affix chosen = candidates.get(candidates.size() - 1);
            for (Affix a : candidates) {
                at -= a.weight();
                if (at < 0) {
                    chosen = a;
                    break;
                }
            }
            picked.add(chosen);
        }
        return picked;
    }

    private EliteRules() {}
}
