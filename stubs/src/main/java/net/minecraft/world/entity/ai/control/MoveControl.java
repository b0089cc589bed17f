// Stand-in for Minecraft's MoveControl: how a mob turns wanted movement into motion (walking).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/**
 * Has no tick or wanted position, unlike the game's.
 */
public class MoveControl {
    protected final Mob f_24974_;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }
}
