// Stand-in for Minecraft's Vex: a small flying minion summoned by an evoker, its owner.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Vex extends Monster {
    @Nullable
    private Mob owner;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.f_21364_ = 3;
    }

    /** The mob that summoned it, or null. */
    @Nullable
    public Mob m_19749_() {
        return owner;
    }

    public void setOwner(@Nullable Mob owner) {
        this.owner = owner;
    }
}
