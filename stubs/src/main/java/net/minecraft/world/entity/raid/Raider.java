// Stand-in for Minecraft's Raider: an illager that can take part in a raid.
package net.minecraft.world.entity.raid;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class Raider extends Monster {
    private boolean activeRaid;

    protected Raider(EntityType<? extends Raider> type, Level level) {
        super(type, level);
    }

    /** Whether it belongs to a raid that is going on (raids are not rebuilt; the host sets it). */
    public boolean m_37886_() {
        return activeRaid;
    }

    public void setActiveRaid(boolean activeRaid) {
        this.activeRaid = activeRaid;
    }
}
