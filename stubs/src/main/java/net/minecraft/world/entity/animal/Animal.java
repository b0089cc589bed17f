// Stand-in for Minecraft's Animal: a passive creature; also the plain class of the stand-in's vanilla animals.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Animal extends PathfinderMob {
    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
        this.f_21364_ = 1 + f_19796_.m_188503_(3);
    }

    /** Animals run rather than fight back, unless they are neutral (wolves). */
    @Override
    protected boolean retaliates() {
        return this instanceof NeutralMob;
    }
}
