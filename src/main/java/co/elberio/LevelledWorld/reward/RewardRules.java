package co.elberio.LevelledWorld.reward;

/** Pure scaled-reward math: no Forge types, no config reads — the caller passes resolved values. */
public final class RewardRules {

    /** Victim level minus natural level, floored at 0 and scaled by the factor clamped to [0, 1]. */
    public static int delta(int victimLevel, int naturalLevel, double factor) {
        int raw = Math.max(0, victimLevel - naturalLevel);
        // For example, victim 15, natural 10 and factor 0.5 give floor(2.5) = 2. A factor outside
        // [0, 1] is clamped first.
        return (int) Math.floor(raw * Math.max(0.0, Math.min(1.0, factor)));
    }

    /** XP multiplier, linear in the level delta and capped by the configured maximum. */
    public static double xpMultiplier(int delta, double perDelta, double max) {
        // For example, delta 4 at 0.25 per delta gives 2.0, before the cap.
        return Math.min(max, 1.0 + perDelta * delta);
    }

    /**
     * Scales a drop count by the multiplier, rounding the fractional part by probability
     * (with {@code uniform} a unit-interval draw) so XP doesn't vanish into truncation.
     */
    public static int xp(int dropped, double multiplier, double uniform) {
        double scaled = dropped * multiplier;
        int whole = (int) Math.floor(scaled);
        // For example, a scaled value of 7.3 gives 7, plus 1 when uniform is below 0.3, so the
        // average stays 7.3.
        return whole + (uniform < scaled - whole ? 1 : 0);
    }

    /** Extra looting levels, capped. A non-positive {@code deltaPerLevel} is treated as 1. */
    public static int lootingBonus(int delta, int deltaPerLevel, int max) {
        // For example, delta 7 at 3 per level gives 2.
        return Math.min(max, delta / Math.max(1, deltaPerLevel));
    }

    /** Bonus chest-loot rolls for a chest at {@code area}, one per {@code levelsPerRoll} above 1, capped. */
    public static int chestRolls(int area, int levelsPerRoll, int max) {
        // For example, area 11 at 5 levels per roll gives 2. Area 1 gives 0, and the outer max
        // keeps a negative cap or area from going below 0.
        return Math.max(0, Math.min(max, (area - 1) / Math.max(1, levelsPerRoll)));
    }

    private RewardRules() {}
}
