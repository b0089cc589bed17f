// Stand-in for Forge's RegisterGuiOverlaysEvent: mods add HUD overlays on the mod bus, only what LevelledWorld and the stand-in host call.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final ForgeGui gui;
    private final String namespace;

    /** Overlays go to this HUD under ids in the namespace of the mod the event is posted for. */
    public RegisterGuiOverlaysEvent(ForgeGui gui, String namespace) {
        this.gui = gui;
        this.namespace = namespace;
    }

    /** Adds an overlay drawn above every other one registered so far. */
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // Only registerAboveAll exists here; Forge's event also offers registerBelowAll,
        // registerAbove and registerBelow.
        gui.addOverlay(new ResourceLocation(namespace, id), overlay);
    }
}
