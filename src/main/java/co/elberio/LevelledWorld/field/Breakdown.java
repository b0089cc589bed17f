package co.elberio.LevelledWorld.field;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A sampled level and the component terms it was built from, with the pocket sample
 * behind its pocket term.
 */
public record Breakdown(
        boolean levelled,
        double distance,
        double base,
        double depth,
        double mask,
        double rampBeforeMask,
        double ramp,
        double pocketBeforeMask,
        double pocket,
        double biome,
        double raw,
        int floor,
        int area,
        PocketSample pocketSample
) {

    /** The breakdown of an unlevelled position. */
    public static final Breakdown UNLEVELLED = new Breakdown(
            false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, PocketSample.NONE);

    /**
     * This breakdown with the pocket term removed and the area recomputed: the rounded
     * raw level clamped to {@code 1..maxLevel}, and never below the floor.
     */
    public Breakdown withoutPocket(int maxLevel) {
        // An unlevelled or pocket-free breakdown comes back as the same instance.
        if (!levelled || pocket == 0.0) return this;
        double rawWithoutPocket = raw - pocket;
        // The floor is applied last, so it wins even over maxLevel. Example: raw 7.6 minus pocket
        // 2.0 is 5.6, which rounds to 6. With a floor of 8 the area is 8.
        int level = Math.max(Math.max(1, Math.min(maxLevel, (int) Math.round(rawWithoutPocket))), floor);
        return new Breakdown(true, distance, base, depth, mask, rampBeforeMask, ramp,
                0.0, 0.0, biome, rawWithoutPocket, floor, level, PocketSample.NONE);
    }

    /** The terms in fixed-point hundredths. */
    public Map<String, Integer> toContractMap() {
        // Keys come out in insertion order.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("base", hundredths(base));
        map.put("depth", hundredths(depth));
        map.put("mask", hundredths(mask));
        map.put("ramp", hundredths(ramp));
        map.put("pocket", hundredths(pocket));
        map.put("biome", hundredths(biome));
        map.put("raw", hundredths(raw));
        // floor and area are whole levels, scaled by 100 to match the units of the other terms.
        map.put("floor", floor * 100);
        map.put("area", area * 100);
        return map;
    }

    private static int hundredths(double v) {
        // Math.round rounds halves upward, so 0.125 becomes 13 and -0.125 becomes -12.
        return (int) Math.round(v * 100);
    }
}
