package co.elberio.LevelledWorld.level;

import co.elberio.LevelledWorld.field.PocketKind;

/**
 * Presentation logic for the hot/dread/sanctuary pocket cues: which
 * cue a surface implies, and how hard to fade it toward a target.
 *
 * NOTE: adding a new PocketKind needs an update in kindOf, or that
 * environment gets no cue -- nothing fails loudly.
 */
public final class AmbientCues {
    /** The ambient cues, each with its own eased strength channel. */
    public enum Kind { EMBER, ASH, CLEAR }

    /** Offset depth at which a cue reaches full strength; the fade ramps from zero at 0. */
    private static final double CUE_FADE_DEPTH = 14.0;

    /**
     * Fraction of the remaining gap closed per tick: from 0 toward 1 a channel reads 0.08, then
     * 0.1536.
     */
    private static final double EASE = 0.08;

    private final double[] strength = new double[Kind.values().length];

    /** The cue a surface implies: into a hot pocket -> embers, into a
     *  dreadful one -> ash, into a calm one -> CLEAR; null otherwise. */
    public static Kind kindOf(PocketKind kind, double offset) {
        if (kind == PocketKind.HOT && offset > 0) return Kind.EMBER;
        if (kind == PocketKind.DREAD && offset > 0) return Kind.ASH;
        // Sanctuary uses the opposite sign to hot and dread: it cues only at a negative offset.
        if (kind == PocketKind.SANCTUARY && offset < 0) return Kind.CLEAR;
        return null;
    }

    public static double targetStrength(double offset) {
        // Only the size of the offset counts: 7 gives 0.5, while 14, -14 or more give 1.0.
        return Math.max(0.0, Math.min(1.0, Math.abs(offset) / CUE_FADE_DEPTH));
    }

    /** Advance every channel one tick toward its fade target. */
    public void tick(Kind kind, double depthTarget) {
        for (Kind k : Kind.values()) {
            // Every channel but kind fades toward 0, so a null kind fades them all out.
            double goal = (k == kind) ? depthTarget : 0.0;
            double cur = strength[k.ordinal()];
            double next = cur + (goal - cur) * EASE;
            // Snap to the goal once close, so the ease has no endless tail.
            strength[k.ordinal()] = (Math.abs(goal - next) < 0.002) ? goal : next;
        }
    }

    public double strength(Kind kind) {
        return strength[kind.ordinal()];
    }

    /** The channel currently showing the most, or null. */
    public Kind dominant() {
        Kind best = null;
        double top = 0.0;
        for (Kind k : Kind.values()) {
            // Strict > with top starting at 0 means all-zero channels give null, and a tie keeps
            // the earlier enum constant.
            if (strength[k.ordinal()] > top) {
                top = strength[k.ordinal()];
                best = k;
            }
        }
        return best;
    }
}
