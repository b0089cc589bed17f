// Stand-in for Forge's ForgeGui: the vanilla HUD plus the registered overlays in order, only what LevelledWorld and the stand-in host call.
package net.minecraftforge.client.gui.overlay;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui extends Gui {
    private final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** Adds an overlay drawn after all added before it. */
    public void addOverlay(ResourceLocation id, IGuiOverlay overlay) {
        // Forge's ForgeGui has no addOverlay; there the vanilla HUD parts are ordered overlays
        // themselves, while this map holds only added ones.
        if (overlays.putIfAbsent(id, overlay) != null) {
            throw new IllegalStateException("Overlay " + id + " is already registered");
        }
    }

    public Map<ResourceLocation, IGuiOverlay> overlays() {
        return Collections.unmodifiableMap(overlays);
    }

    /** The vanilla parts, then each overlay in registration order. */
    @Override
    public void render(GuiGraphics graphics, float partialTick, int width, int height) {
        super.render(graphics, partialTick, width, height);
        overlays.values().forEach(overlay -> overlay.render(this, graphics, partialTick, width, height));
    }
}
