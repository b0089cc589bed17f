// Stand-in for Minecraft's Camera: the entity it follows and the fluid it is in, only what LevelledWorld and the stand-in host call.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;

public class Camera {
    private Entity entity;

    public Entity m_90592_() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /** What the camera is inside of (NONE in open air). */
    public FogType m_167685_() {
        // Always NONE, even underwater, unlike Minecraft's camera.
        return FogType.NONE;
    }
}
