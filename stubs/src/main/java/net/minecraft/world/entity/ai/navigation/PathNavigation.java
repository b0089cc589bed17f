// Stand-in for Minecraft's PathNavigation: no path finding; each tick the mob steps a fixed distance toward its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class PathNavigation {
    /** Blocks moved per tick at speed modifier 1. */
    public static final double STEP = 0.25;

    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    private Vec3 goal;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** Heads for a position; returns whether there is somewhere to go. */
    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.goal = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        // Always true here; the game's returns false when no path can be found.
        return true;
    }

    public boolean m_5624_(Entity target, double speedModifier) {
        return m_26519_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speedModifier);
    }

    public void m_26573_() {
        goal = null;
    }

    /** One step toward the goal, arriving when it is within a step. */
    public void tick() {
        if (goal == null) {
            return;
        }
        Vec3 from = f_26494_.m_20182_();
        Vec3 to = goal;
        double step = STEP * speedModifier;
        double distance = Math.sqrt(from.distanceToSqr(to));
        if (distance <= step) {
            f_26494_.setPos(to.f_82479_, to.f_82480_, to.f_82481_);
            goal = null;
            return;
        }
        Vec3 next = from.m_82549_(to.m_82546_(from).m_82490_(step / distance));
        // Moves the mob by setPos each tick, where the game's navigation hands movement to the
        // move control.
        f_26494_.setPos(next.f_82479_, next.f_82480_, next.f_82481_);
    }
}
