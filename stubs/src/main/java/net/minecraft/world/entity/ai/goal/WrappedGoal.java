// Stand-in for Minecraft's WrappedGoal: a goal in a mob's goal selector.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final Goal goal;

    /**
     * Takes no priority, unlike the game's constructor.
     */
    public WrappedGoal(Goal goal) {
        this.goal = goal;
    }

    public Goal m_26015_() {
        return goal;
    }
}
