// Stand-in for Forge's RenderNameTagEvent: an entity's name tag about to be drawn, only what LevelledWorld and the stand-in host call.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityEvent;

/** Result ALLOW draws the tag, DENY hides it, DEFAULT leaves it to the game. */
public class RenderNameTagEvent extends EntityEvent {
    /**
     * Carries no pose stack, buffer source, packed light or partial tick, which Forge's event
     * provides.
     */
    private final Component originalContent;
    private Component content;

    public RenderNameTagEvent(Entity entity, Component content) {
        super(entity);
        this.originalContent = content;
        this.content = content;
    }

    public Component getOriginalContent() {
        return originalContent;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component content) {
        this.content = content;
    }
}
