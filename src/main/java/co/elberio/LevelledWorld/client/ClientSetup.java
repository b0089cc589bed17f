/*
 * Client-only mod-bus wiring. One handler registers an overlay named danger above every other
 * overlay, which passes each frame's graphics and screen size to DangerHud; the other hands the
 * client setup event to CompassClient so the compass needle property gets registered.
 */
package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.LevelledWorld;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Client-side mod-bus wiring: the Danger HUD overlay and the Danger Compass property. */
@Mod.EventBusSubscriber(modid = LevelledWorld.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void onOverlays(RegisterGuiOverlaysEvent event) {
        // The partial tick is not passed on; the HUD reads its data from the client state instead.
        event.registerAboveAll("danger", (gui, graphics, partialTick, width, height) ->
                DangerHud.render(graphics, width, height));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        CompassClient.register(event);
    }
}
