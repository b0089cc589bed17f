// Stand-in for Minecraft's DifficultyInstance: the local difficulty a spawning mob is finished with.
package net.minecraft.world;

public class DifficultyInstance {
    /** Ticks until the world's age adds its full share (100 days). */
    private static final long FULL_AGE_TICKS = 2_400_000L;

    private final float effectiveDifficulty;

    /** Normal difficulty (2), plus up to 1 as the world ages. */
    public DifficultyInstance(long gameTime) {
        this.effectiveDifficulty = 2.0F + Math.min(1.0F, (float) gameTime / FULL_AGE_TICKS);
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }
}
