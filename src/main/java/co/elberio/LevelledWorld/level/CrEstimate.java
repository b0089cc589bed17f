package co.elberio.LevelledWorld.level;

/**
 * Creature Rating (CR) -- a rough power estimate for a mob type from its
 * base stats, snapped to the 1/8, 1/4, 1/2, 1 fractional steps below CR 1
 * and to whole numbers up to MAX_CR above.
 */
public final class CrEstimate {
    /** Lowest rating. */
    public static final double MIN_CR = 0.125;
    /** Highest rating. */
    public static final double MAX_CR = 30.0;

    /** The stats CR reads. */
    public record Traits(double health, double attackDamage, double armor,
                         boolean aggressive, boolean flying, boolean fireImmune,
                         boolean ranged) {
    }

    /** Defence plus half of any offence surplus for aggressive kinds; gentle HP
     *  curve for passives. Snaps to a canonical rung. */
    public static double estimate(Traits t) {
        // Non-finite or non-positive health becomes 1 so the log below stays defined.
        double hp = Double.isFinite(t.health()) && t.health() > 0 ? t.health() : 1.0;
        // A missing or non-positive damage value becomes 0, which takes the defence-only branch.
        double dmg = Double.isFinite(t.attackDamage()) && t.attackDamage() > 0 ? t.attackDamage() : 0.0;
        double cr;
        if (t.aggressive()) {
            double armor = Double.isFinite(t.armor()) ? Math.max(0.0, t.armor()) : 0.0;
            // Armor shaves damage taken (fraction = 0.04 * points, capped
            // 0.8); fold it into effective HP.
            double effectiveHp = hp / (1.0 - Math.min(0.8, 0.04 * armor));
            // Raw 20 HP with no armor gives -8 + 4 * ln 20 ≈ 3.98.
            double defence = -8.0 + 4.0 * Math.log(effectiveHp);
            if (dmg > 0.0) {
                double offence = -3.0 + 5.0 * Math.log(dmg);
                // Only offence above defence adds, at half weight; weaker offence never lowers the
                // rating.
                cr = defence + 0.5 * Math.max(0.0, offence - defence);
            } else {
                cr = defence;
            }
            // Bonuses for flying, fire immunity and ranged attacks.
            cr += (t.flying() ? 0.5 : 0.0) + (t.fireImmune() ? 1.5 : 0.0) + (t.ranged() ? 1.0 : 0.0);
        } else {
            // Passive kinds: health plus a small share of contact damage (capped at 6).
            cr = (hp / 25.0) + 0.3 * Math.min(dmg, 6.0);
        }
        return snap(cr);
    }

    /** Snap to a canonical CR: the 1/8-1/4-1/2-1 fractional grid below CR 1
     *  (nearest on a log scale), whole beyond. */
    static double snap(double cr) {
        // The negated test also sends NaN, as well as zero and negatives, to MIN_CR.
        if (!(cr > 0)) return MIN_CR;
        if (cr >= 1.0) {
            // rint rounds halves to even: 2.5 gives 2 and 3.5 gives 4.
            return Math.min(MAX_CR, Math.max(1.0, Math.rint(cr)));
        }
        double best = MIN_CR;
        for (double r : new double[] {0.125, 0.25, 0.5, 1.0}) {
            // Log distance puts the 0.5/1 boundary at about 0.707; the strict < keeps the lower
            // rung on an exact tie.
            if (Math.abs(Math.log(r) - Math.log(cr)) < Math.abs(Math.log(best) - Math.log(cr))) {
                best = r;
            }
        }
        return best;
    }

    /** Display level for a CR: rounded up, at least 1. */
    public static int naturalLevel(double cr) {
        // The 1e-9 keeps float noise just above a whole number from rounding up; 0.125 still gives
        // level 1.
        return (int) Math.max(1, Math.ceil(cr - 1e-9));
    }

    private CrEstimate() {
    }
}
