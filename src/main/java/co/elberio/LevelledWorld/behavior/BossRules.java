package co.elberio.LevelledWorld.behavior;

/**
 * The pure core of boss party scaling.
 */
public final class BossRules {

    /**
     * Health multiplier for a boss with {@code playersNear} players in range.
     * The first player gets the stock boss; each extra player adds a fixed bonus,
     * capped at {@code maxBonus}.
     */
    public static double healthBonus(int playersNear, double healthPerPlayer, double maxBonus) {
        // For example, 3 players at 0.5 per player with cap 2.0 give min(2.0, 2 × 0.5) = 1.0; zero
        // or one player gives 0.
        return Math.min(maxBonus, Math.max(0, playersNear - 1) * healthPerPlayer);
    }

    /**
     * The bonus to actually apply. It never shrinks: fewer players lower the
     * requested bonus but not the one already applied.
     */
    public static double ratchet(double current, double wanted) {
        return Math.max(current, wanted);
    }

    private BossRules() {
    }
}
