package co.elberio.LevelledWorld.level;

import java.util.List;

/**
 * Spawn-level composition, as pure arithmetic.
 */
public final class LevelRules {
    public record Level(int level, boolean sub, int rawLevel) {
    }

    /** Lowest spread offset; weight i maps to SPREAD_MIN + i. */
    public static final int SPREAD_MIN = -1;

    /**
     * Natural spawn level: raw = area + spread + ood, then the elite bonus on
     * top, clamped to 1..cap. sub is true when the result lands below the
     * mob's natural level.
     */
    public static Level natural(int natural, int area, int spread, int ood, int elite, int cap) {
        int raw = area + spread + ood;
        // The elite bonus is applied after raw is fixed, so rawLevel never includes it.
        int level = Math.max(1, Math.min(cap, raw + elite));
        // sub compares the clamped level, not raw.
        return new Level(level, level < natural, raw);
    }

    /**
     * Spawner level: moves from the natural level toward the area level by
     * levelFactor, clamped to 1..cap.
     */
    public static int spawner(int natural, int area, double levelFactor, int cap) {
        // floor rounds toward the lower level both ways: for natural 10 and factor 0.5, area 4
        // gives 7 and area 15 gives 12.
        int level = natural + (int) Math.floor(levelFactor * (area - natural));
        return Math.max(1, Math.min(cap, level));
    }

    /**
     * A summoned minion sits two levels below its summoner, clamped to 1..cap.
     */
    public static int minion(int summonerLevel, int natural, int cap) {
        return Math.max(1, Math.min(cap, summonerLevel - 2));
    }

    /**
     * One weighted spread roll: weight i picks offset SPREAD_MIN + i (the last
     * offset if the roll falls past the end); inside a mask the offset is
     * capped at maxInsideMask.
     */
    public static int spread(List<? extends Number> weights, double u, boolean insideMask, int maxInsideMask) {
        double total = 0;
        // Negative weights count as zero, both here and in the walk below.
        for (Number w : weights) total += Math.max(0.0, w.doubleValue());
        // The negated test also returns 0 for an empty list or a NaN total.
        if (!(total > 0)) return 0;
        // Weights {1, 2, 1} with u = 0.5 give dart 2, which falls in the second bucket: offset 0.
        double dart = u * total;
        double acc = 0;
        // Default for a dart at or past the total, for example u = 1.
        int spread = SPREAD_MIN + weights.size() - 1;
        for (int i = 0; i < weights.size(); i++) {
            acc += Math.max(0.0, weights.get(i).doubleValue());
            if (dart < acc) {
                spread = SPREAD_MIN + i;
                break;
            }
        }
        return insideMask ? Math.min(spread, maxInsideMask) : spread;
    }

    /**
     * Out-of-depth bonus: 0 unless the mask is open, the area is at least
     * minArea and the chance roll lands; otherwise a triangular
     * 1..min(maxBonus, area/2), smaller bonuses more likely.
     */
    public static int outOfDepth(
            int area, boolean maskOpen, double chance, int maxBonus, int minArea,
            double chanceRoll, double sizeRoll) {
        // A chance of 0 never fires; a chance of 1 fires for any roll below 1.
        if (!maskOpen || area < minArea || chanceRoll >= chance) return 0;
        // Area 3 caps the bonus at 1 whatever maxBonus is.
        int bonusMax = Math.min(maxBonus, area / 2);
        if (bonusMax < 1) return 0;
        // For bonusMax 3 the weights are 3, 2, 1 for bonuses 1, 2, 3, over a total of 6.
        double total = bonusMax * (bonusMax + 1) / 2.0;
        double dart = sizeRoll * total;
        double acc = 0;
        for (int b = 1; b <= bonusMax; b++) {
            acc += (bonusMax - b + 1);
            if (dart < acc) return b;
        }
        // Reached only when sizeRoll is 1 or more.
        return bonusMax;
    }

    private LevelRules() {
    }
}
