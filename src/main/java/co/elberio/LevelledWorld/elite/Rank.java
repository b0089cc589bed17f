package co.elberio.LevelledWorld.elite;

import java.util.Locale;
import java.util.Optional;

/** Elite ranks, identified by their lowercase names. */
public enum Rank {

    /**
     * The constructor order is levelBonus, affixCount, bonusTable, bonusChance, stars. Constant
     * names are stored lowercase in markers, so renaming one makes existing marked mobs read as
     * non-elite.
     */
    ELITE(2, 1, "levelledworld:entities/elite_bonus", 0.50, 1),
    CHAMPION(4, 2, "levelledworld:entities/champion_bonus", 1.00, 2);

    private final int levelBonus;
    private final int affixCount;
    private final String bonusTable;
    private final double bonusChance;
    private final int stars;

    Rank(int levelBonus, int affixCount, String bonusTable, double bonusChance, int stars) {
        this.levelBonus = levelBonus;
        this.affixCount = affixCount;
        this.bonusTable = bonusTable;
        this.bonusChance = bonusChance;
        this.stars = stars;
    }

    /** The levels this rank adds. */
    public int levelBonus() { return levelBonus; }

    /** How many affixes this rank rolls. */
    public int affixCount() { return affixCount; }

    /** The id of the rank's bonus loot table. */
    public String bonusTable() { return bonusTable; }

    /** The chance of the bonus loot table. */
    public double bonusChance() { return bonusChance; }

    /** The star rating sent to clients. */
    public int stars() { return stars; }

    public String id() { return name().toLowerCase(Locale.ROOT); }

    public static Optional<Rank> byId(String id) {
        // This is an exact, case-sensitive match, so "Elite" gives empty.
        for (Rank r : values()) if (r.id().equals(id)) return Optional.of(r);
        return Optional.empty();
    }
}
