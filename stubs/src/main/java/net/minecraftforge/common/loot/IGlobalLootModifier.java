// Stand-in for Forge's IGlobalLootModifier: only what LevelledWorld and the stand-in host call.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public interface IGlobalLootModifier {
    /** Returns the loot after this modifier, given the loot rolled so far. */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    /** The codec registered in GLOBAL_LOOT_MODIFIER_SERIALIZERS that reads this modifier's JSON. */
    Codec<? extends IGlobalLootModifier> codec();
}
