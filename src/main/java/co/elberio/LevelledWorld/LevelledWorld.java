/*
 * Sets the mod up at load time. It registers the server and client config specs, passes the mod
 * event bus to the attribute, item and loot registrars, and adds the PathCraft compat only when
 * that mod is loaded. Two mod-bus listeners follow: any config event drops cached data and overlap
 * results, and common setup queues network registration.
 */
package co.elberio.LevelledWorld;

import co.elberio.LevelledWorld.attribute.LevelledWorldAttributes;
import co.elberio.LevelledWorld.compat.Overlaps;
import co.elberio.LevelledWorld.compat.pathcraft.Contract;
import co.elberio.LevelledWorld.compat.pathcraft.PathCraftCompat;
import co.elberio.LevelledWorld.config.LevelledWorldClientConfig;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.item.LevelledWorldItems;
import co.elberio.LevelledWorld.net.LevelledWorldNetwork;
import co.elberio.LevelledWorld.reward.LevelledWorldLoot;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Entry point for the LevelledWorld mod.
 */
@Mod(LevelledWorld.MOD_ID)
public final class LevelledWorld {

    public static final String MOD_ID = "levelledworld";
    /**
     * Public and static, so other classes can log under this one logger.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    public LevelledWorld() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, LevelledWorldConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, LevelledWorldClientConfig.SPEC);

        LevelledWorldAttributes.register(FMLJavaModLoadingContext.get().getModEventBus());
        LevelledWorldItems.register(FMLJavaModLoadingContext.get().getModEventBus());
        LevelledWorldLoot.register(FMLJavaModLoadingContext.get().getModEventBus());

        // When PathCraft is absent, the compat hook is skipped, so nothing in PathCraftCompat is
        // reached.
        if (ModList.get().isLoaded(Contract.PATHCRAFT_MOD_ID)) {
            PathCraftCompat.init(FMLJavaModLoadingContext.get().getModEventBus());
        }

        // This runs on every config event, load or reload, so data worked out from old config
        // values is not reused.
        FMLJavaModLoadingContext.get().getModEventBus().addListener((ModConfigEvent event) -> {
            LevelledWorldData.invalidate();
            Overlaps.reset();
        });

        // enqueueWork defers registration until the parallel setup phase hands work back to the
        // main thread, so channel setup does not run alongside other mods' setup.
        FMLJavaModLoadingContext.get().getModEventBus()
                .addListener((FMLCommonSetupEvent event) -> event.enqueueWork(LevelledWorldNetwork::register));

        LOGGER.info("LevelledWorld is loading");
    }
}
