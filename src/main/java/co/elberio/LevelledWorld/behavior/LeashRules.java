package co.elberio.LevelledWorld.behavior;

/**
 * When a leashed mob gives up: the pure decision, kept apart from the Forge
 * events so it can be tested without a running game.
 */
public final class LeashRules {

    /** True when the area here is at most one below the spawn area. */
    public static boolean inRegion(int areaHere, int spawnArea) {
        // With spawn area 5, areas 4 and above count as inside the region.
        return areaHere >= spawnArea - 1;
    }

    /**
     * Give up when the chaser is outside the spawn region and farther than
     * {@code distance} from the last point inside it, or when the area here is
     * at least {@code levelDrop} below its spawn area.
     */
    public static boolean shouldGiveUp(boolean inRegion, double distanceFromLastInside,
            int areaHere, int spawnArea, int distance, int levelDrop) {
        boolean tooFar = !inRegion && distanceFromLastInside > distance;
        // With levelDrop 2 and spawn area 5, area 3 or lower gives up regardless of distance.
        boolean calmerGround = areaHere <= spawnArea - levelDrop;
        return tooFar || calmerGround;
    }

    private LeashRules() {
    }
}
