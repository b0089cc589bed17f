// Stand-in for Minecraft's DamageSource: the type of a hit, what dealt it directly and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null);
    }

    /** The entity responsible: the shooter of an arrow, the attacker of a melee hit. */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** The entity that actually struck: the arrow itself, or the attacker for melee. */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    public boolean m_276093_(ResourceKey<DamageType> key) {
        // Compares keys by reference; Minecraft asks the type's holder whether it has this key.
        return type == key;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return DamageTypeTags.contains(tag, type.m_135782_());
    }

    public String m_19385_() {
        // Minecraft returns the message id, inFire for in_fire; here the id's path.
        return type.m_135782_().m_135815_();
    }

    @Override
    public String toString() {
        return "DamageSource(" + type.m_135782_() + (causingEntity == null ? "" : " by " + causingEntity) + ")";
    }
}
