// Stand-in for Forge's ForgeRegistries: the registries LevelledWorld reads and registers into, looked up by registry key.
package net.minecraftforge.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.predicates.LootItemConditionType;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    private static final Map<ResourceLocation, IForgeRegistry<?>> BY_NAME = new ConcurrentHashMap<>();

    /**
     * Every registry here, the vanilla ones included, starts empty and holds only what gets
     * registered into it, while Forge's ITEMS, ENTITY_TYPES and the rest already hold the game's
     * entries.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = forKey(Registries.f_256939_);
    public static final IForgeRegistry<Item> ITEMS = vanilla("item");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = vanilla("attribute");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = vanilla("mob_effect");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = vanilla("enchantment");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = vanilla("particle_type");
    /** Vanilla's loot condition type registry; loot tables look their condition types up here. */
    public static final IForgeRegistry<LootItemConditionType> LOOT_CONDITION_TYPES = forKey(Registries.f_256976_);
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            forKey(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private Keys() {
        }
    }

    private ForgeRegistries() {
    }

    /** The registry named by key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) BY_NAME.computeIfAbsent(key.m_135782_(),
                name -> new ForgeRegistry<>((ResourceKey<Registry<T>>) key));
    }

    private static <T> IForgeRegistry<T> vanilla(String name) {
        return forKey(ResourceKey.<T>createRegistryKey(new ResourceLocation("minecraft", name)));
    }
}
