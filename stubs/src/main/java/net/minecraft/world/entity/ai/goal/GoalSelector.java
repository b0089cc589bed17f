// Stand-in for Minecraft's GoalSelector: the goals registered on a mob.
package net.minecraft.world.entity.ai.goal;

import java.util.Set;

public class GoalSelector {
    /** Every registered goal, running or not; the host registers none. */
    public Set<WrappedGoal> m_148105_() {
        // Always empty here, whereas the game's returns every goal added.
        return Set.of();
    }
}
