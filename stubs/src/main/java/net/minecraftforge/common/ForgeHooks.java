// Stand-in for Forge's ForgeHooks: only the loot hook the stand-in loot tables call.
package net.minecraftforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;

public final class ForgeHooks {
    private static volatile LootModifierManager lootModifierManager;

    private ForgeHooks() {
    }

    /** The host sets the server's manager here once it has loaded it. */
    public static void setLootModifierManager(LootModifierManager manager) {
        lootModifierManager = manager;
    }

    /**
     * Runs every global loot modifier, in list order, over the loot a table rolled. The context's queried table id is
     * lootTableId while they run, and what it was before afterwards (a modifier may roll other tables).
     */
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generated,
            LootContext context) {
        LootModifierManager manager = lootModifierManager;
        // With no manager yet, this stub hands the loot back unchanged, unlike Forge, which throws
        // IllegalStateException until resources have loaded once.
        if (manager == null) {
            return generated;
        }
        ResourceLocation previous = context.getQueriedLootTableId();
        context.setQueriedLootTableId(lootTableId);
        try {
            for (IGlobalLootModifier modifier : manager.getAllLootMods()) {
                generated = modifier.apply(generated, context);
            }
            return generated;
        } finally {
            context.setQueriedLootTableId(previous);
        }
    }
}
