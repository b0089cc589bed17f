/*
 * Registers the mod's items under the mod id through a deferred register and puts the Danger
 * Compass into one creative tab. register must be called with the mod event bus, because it both
 * attaches the register and subscribes the tab listener.
 */
package co.elberio.LevelledWorld.item;

import co.elberio.LevelledWorld.LevelledWorld;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class LevelledWorldItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, LevelledWorld.MOD_ID);

    /**
     * This handle resolves to an item only after ITEMS is attached to the bus in register.
     */
    public static final RegistryObject<Item> DANGER_COMPASS = ITEMS.register("danger_compass", DangerCompassItem::new);

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
        modBus.addListener(LevelledWorldItems::onCreativeTab);
    }

    private static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key equals f_256869_ receives the compass; every other tab is left
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(DANGER_COMPASS);
        }
    }

    private LevelledWorldItems() {
    }
}
