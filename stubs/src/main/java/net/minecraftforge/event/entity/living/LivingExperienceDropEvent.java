// Stand-in for Forge's LivingExperienceDropEvent: the experience a dying entity drops, which listeners may change.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LivingExperienceDropEvent extends LivingEvent {
    private final Player attackingPlayer;
    /**
     * Unlike Forge's event, this stub does not keep the original amount, so there is no
     * getOriginalExperience.
     */
    private int droppedExperience;

    /** attackingPlayer: the player credited with the kill, or null. */
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int experience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.droppedExperience = experience;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public Player getAttackingPlayer() {
        return attackingPlayer;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int experience) {
        this.droppedExperience = experience;
    }
}
