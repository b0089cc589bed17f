package co.elberio.LevelledWorld.level;

import java.util.function.Function;

/**
 * Level-to-stats dials. Health and damage scale by the ratio of their curves
 * at the mob's level and its natural level, raised to an exponent and clamped
 * (up to maxMultiplier above natural, down to minMultiplier below). Armor,
 * toughness, speed, knockback resistance and follow range get capped bonuses
 * that only apply above natural.
 */
public record StatProfile(
        Scaling health,
        Scaling attackDamage,
        PerDelta armor,
        Toughness toughness,
        Speed speed,
        PerDelta knockbackResistance,
        PerDelta followRange,
        boolean nonAttributeDamage
) {
    /**
     * One dial: the curve id, the exponent and cap used above natural, and
     * the exponent and floor used below it.
     */
    public record Scaling(String curve, double exponent, double maxMultiplier,
                          double subExponent, double minMultiplier) {
        public Scaling {
            // The negated form also rejects NaN in any field.
            if (!(exponent >= 0 && maxMultiplier >= 1.0 && subExponent >= 0
                    && minMultiplier > 0 && minMultiplier <= 1.0)) {
                throw new IllegalArgumentException("Scaling needs exponent >= 0, max_multiplier >= 1,"
                        + " sub_exponent >= 0 and 0 < min_multiplier <= 1, got "
                        + exponent + ", " + maxMultiplier + ", " + subExponent + " and " + minMultiplier);
            }
        }

        /** Symmetric: the below-natural exponent matches the above-natural one, floored at 0.25. */
        public Scaling(String curve, double exponent, double maxMultiplier) {
            // For example ("hp", 1.0, 4.0) gives subExponent 1.0 and minMultiplier 0.25.
            this(curve, exponent, maxMultiplier, exponent, 0.25);
        }
    }

    public record PerDelta(double perDelta, double max) {
        public PerDelta {
            // The negated form also rejects NaN.
            if (!(perDelta >= 0 && max >= 0)) {
                throw new IllegalArgumentException(
                        "A per-delta bonus needs non-negative values, got " + perDelta + " and " + max);
            }
        }
    }

    public record Toughness(double perLevelAbove, double amount, double max) {
        public Toughness {
            if (!(perLevelAbove >= 0 && amount >= 0 && max >= 0)) {
                throw new IllegalArgumentException("Invalid toughness settings");
            }
        }
    }

    public record Speed(double perDeltaFraction, double maxFraction) {
        public Speed {
            if (!(perDeltaFraction >= 0 && maxFraction >= 0)) {
                throw new IllegalArgumentException("Invalid speed settings");
            }
        }
    }

    /** Attribute modifier values for one level. */
    public record Values(double healthMultiplier, double damageMultiplier,
                         double armor, double toughness, double speedFraction,
                         double knockbackResistance, double followRange) {
        /** The identity: add/multiply nothing. */
        public static final Values NEUTRAL = new Values(1.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0);

        /**
         * Any single non-finite field makes evaluate drop the whole set for NEUTRAL.
         */
        boolean finite() {
            return Double.isFinite(healthMultiplier) && Double.isFinite(damageMultiplier)
                    && Double.isFinite(armor) && Double.isFinite(toughness)
                    && Double.isFinite(speedFraction) && Double.isFinite(knockbackResistance)
                    && Double.isFinite(followRange);
        }
    }

    /**
     * Modifier values for a level; sanitized is true when a non-finite result
     * was replaced by NEUTRAL.
     */
    public record Checked(Values values, boolean sanitized) {}

    /**
     * Modifier values for a mob at level against its natural level. At natural
     * everything is neutral; below natural only health and damage shrink;
     * above natural every dial applies.
     */
    public Checked evaluate(int level, int naturalLevel, Function<String, Curve> curves) {
        int delta = level - naturalLevel;
        // Returns before curves is called, so no curve lookup happens at natural level.
        if (delta == 0) return new Checked(Values.NEUTRAL, false);

        if (delta < 0) {
            // Below natural: health and damage shrink at their subExponent,
            // floored at their minMultiplier; no additive bonuses.
            double healthRatio = ratioBelow(curves.apply(health.curve()), level, naturalLevel, health);
            double damageRatio = ratioBelow(curves.apply(attackDamage.curve()), level, naturalLevel, attackDamage);
            Values values = new Values(healthRatio, damageRatio, 0, 0, 0, 0, 0);
            return values.finite() ? new Checked(values, false) : new Checked(Values.NEUTRAL, true);
        }

        // Above natural: ratios floored at 1.0 and capped at maxMultiplier;
        // the additive bonuses grow per level delta up to their max.
        double healthRatio = ratio(curves.apply(health.curve()), level, naturalLevel, health.exponent(),
                health.maxMultiplier());
        double damageRatio = ratio(curves.apply(attackDamage.curve()), level, naturalLevel, attackDamage.exponent(),
                attackDamage.maxMultiplier());
        // With perDelta 0.5, max 4 and delta 3, armor is 1.5.
        double armor = Math.min(this.armor.max(), this.armor.perDelta() * delta);
        // Toughness counts levels above max(natural, perLevelAbove).
        double toughness = Math.min(this.toughness.max(),
                this.toughness.amount() * Math.max(0, level - Math.max(naturalLevel, this.toughness.perLevelAbove())));
        double speed = Math.min(this.speed.maxFraction(), this.speed.perDeltaFraction() * delta);
        double knockbackResistance = Math.min(
                this.knockbackResistance.max(),
                this.knockbackResistance.perDelta() * delta);
        double followRange = Math.min(
                this.followRange.max(),
                this.followRange.perDelta() * delta);
        Values values = new Values(healthRatio, damageRatio, armor, toughness, speed, knockbackResistance, followRange);
        return values.finite() ? new Checked(values, false) : new Checked(Values.NEUTRAL, true);
    }

    private static double ratioBelow(Curve curve, int level, int naturalLevel, Scaling dial) {
        double r = Math.pow(curve.at(level) / curve.at(naturalLevel), dial.subExponent());
        // NaN is passed on unclamped so finite() sees it and the set falls back to NEUTRAL; an
        // infinite ratio is clamped instead.
        return Double.isNaN(r) ? Double.NaN : Math.max(dial.minMultiplier(), Math.min(1.0, r));
    }

    private static double ratio(Curve curve, int level, int naturalLevel, double exponent, double maxMultiplier) {
        double r = Math.pow(curve.at(level) / curve.at(naturalLevel), exponent);
        // With a non-decreasing Curve the raw ratio here is already 1 or more; the cap limits
        // growth.
        return Double.isNaN(r) ? Double.NaN : Math.max(1.0, Math.min(maxMultiplier, r));
    }

    /** A hash over every dial and both referenced curves. */
    public int hash(Function<String, Curve> curves) {
        // The order of fields in the array below is part of the hash; reordering changes it for
        // identical settings.
        int h = 17;
        for (double v : new double[]{
                health.exponent(), health.maxMultiplier(), health.subExponent(), health.minMultiplier(),
                attackDamage.exponent(), attackDamage.maxMultiplier(), attackDamage.subExponent(), attackDamage.minMultiplier(),
                armor.perDelta(), armor.max(), toughness.perLevelAbove(), toughness.amount(), toughness.max(),
                speed.perDeltaFraction(), speed.maxFraction(),
                knockbackResistance.perDelta(), knockbackResistance.max(),
                followRange.perDelta(), followRange.max(),
                nonAttributeDamage ? 1.0 : 0.0}) {
            h = 31 * h + Double.hashCode(v);
        }
        for (String ref : new String[]{health.curve(), attackDamage.curve()}) {
            // Both curve ids must resolve to a curve, or the at() calls below throw.
            Curve c = curves.apply(ref);
            h = 31 * h + ref.hashCode();
            // The first level, every table value and, one level past the table, the extrapolation step.
            h = 31 * h + c.firstLevel();
            for (int level = c.firstLevel(); level <= c.lastTableLevel() + 1; level++) {
                h = 31 * h + Double.hashCode(c.at(level));
            }
        }
        return h;
    }
}
