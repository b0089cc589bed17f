/*
 * Holds the deferred registries for the mod's loot extensions. It registers two loot condition
 * types, mob_level and area_level, each built from its condition's Serializer. It also registers
 * two global loot modifier codecs, chest_scaling and elite_bonus. The RegistryObject fields only
 * resolve after register has attached both DeferredRegisters to the mod event bus and registration
 * has run. The conditions' m_7940_ methods read these objects back.
 */
package co.elberio.LevelledWorld.reward;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.elite.EliteLootModifier;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class LevelledWorldLoot {

    public static final DeferredRegister<LootItemConditionType> CONDITIONS =
            DeferredRegister.create(Registries.f_256976_, LevelledWorld.MOD_ID);

    public static final RegistryObject<LootItemConditionType> MOB_LEVEL =
            CONDITIONS.register("mob_level",
                    () -> new LootItemConditionType(new MobLevelCondition.Serializer()));

    public static final RegistryObject<LootItemConditionType> AREA_LEVEL =
            CONDITIONS.register("area_level",
                    () -> new LootItemConditionType(new AreaLevelCondition.Serializer()));

    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, LevelledWorld.MOD_ID);

    /**
     * Passes the memoized supplier itself, so the codec is built when the registry asks for it.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> CHEST_SCALING =
            MODIFIERS.register("chest_scaling", ChestLootModifier.CODEC);

    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ELITE_BONUS =
            MODIFIERS.register("elite_bonus", EliteLootModifier.CODEC);

    /**
     * Both registers must be attached before registry events fire, or the RegistryObject fields
     * never resolve.
     */
    public static void register(IEventBus modBus) {
        CONDITIONS.register(modBus);
        MODIFIERS.register(modBus);
    }

    private LevelledWorldLoot() {}
}
