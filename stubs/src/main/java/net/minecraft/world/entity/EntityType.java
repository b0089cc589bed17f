// Stand-in for Minecraft's EntityType: a kind of entity with its factory, spawn category, size and fire immunity.
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.SpellcasterIllager;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    /** Makes a new entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, false);
    /**
     * Zombie, drowned, creeper and wither build plain Monster objects here, without the behaviour
     * of Minecraft's own classes for them.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
    public static final EntityType<Monster> DROWNED = register("drowned", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, MobCategory.MONSTER, 0.6F, 1.7F, false);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, MobCategory.MONSTER, 1.4F, 0.9F, false);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F, false);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, MobCategory.MONSTER, 2.04F, 2.04F, false);
    public static final EntityType<Vex> VEX = register("vex", Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, true);
    public static final EntityType<SpellcasterIllager> EVOKER = register("evoker", SpellcasterIllager::new, MobCategory.MONSTER, 0.6F, 1.95F, false);
    public static final EntityType<Phantom> PHANTOM = register("phantom", Phantom::new, MobCategory.MONSTER, 0.9F, 0.5F, false);
    public static final EntityType<Monster> WITHER = register("wither", Monster::new, MobCategory.MONSTER, 0.9F, 3.5F, true);
    public static final EntityType<Animal> COW = register("cow", Animal::new, MobCategory.CREATURE, 0.9F, 1.4F, false);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, false);

    @Nullable
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;

    public EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height,
            boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String path, @Nullable EntityFactory<T> factory,
            MobCategory category, float width, float height, boolean fireImmune) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, fireImmune);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    /** A new entity of this type in the level (not yet added to it), or null when the type has no factory. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    public boolean m_20672_() {
        return fireImmune;
    }

    public float m_20678_() {
        return width;
    }

    public float m_20679_() {
        return height;
    }

    /** Whether the type's id is a member of the tag. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id != null && tag.contains(id);
    }

    /** The display name: the id's path in words ("cave_spider" reads "Cave Spider"). */
    public Component m_20676_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        String path = id == null ? "entity" : id.m_135815_();
        // Minecraft returns a translatable component keyed entity.<namespace>.<path>; here literal
        // words are built instead, so names never follow the client's language.
        return Component.m_237113_(Arrays.stream(path.split("[_/]"))
                .filter(word -> !word.isEmpty())
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    /** The loot table of the type: namespace:entities/path. */
    public ResourceLocation m_20677_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? new ResourceLocation("minecraft", "empty")
                : new ResourceLocation(id.m_135827_(), "entities/" + id.m_135815_());
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? "unregistered entity type" : id.toString();
    }
}
