// Stand-in for Minecraft's DefaultAttributes: each living type's attribute supplier, with Forge's modification step.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Only the thirteen types put in the static block have suppliers, where the game registers one for
 * every vanilla living type, so m_22297_ gives null and m_22301_ false for any other unless put or
 * modify adds it.
 */
public class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    static {
        put(EntityType.PLAYER, Player.m_36340_().m_22265_());
        // Zombies lack the game's spawn-reinforcements attribute, which Attributes does not define
        // here.
        put(EntityType.ZOMBIE, zombie().m_22265_());
        put(EntityType.DROWNED, zombie().m_22265_());
        put(EntityType.CREEPER, Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25).m_22265_());
        put(EntityType.SPIDER, Monster.m_33035_().m_22268_(Attributes.f_22276_, 16.0)
                .m_22268_(Attributes.f_22279_, 0.3).m_22265_());
        put(EntityType.SKELETON, Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25).m_22265_());
        put(EntityType.SLIME, Mob.m_21552_().m_22266_(Attributes.f_22281_).m_22265_());
        put(EntityType.VEX, Monster.m_33035_().m_22268_(Attributes.f_22276_, 14.0)
                .m_22268_(Attributes.f_22281_, 4.0).m_22265_());
        put(EntityType.EVOKER, Monster.m_33035_().m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22279_, 0.5).m_22268_(Attributes.f_22277_, 12.0).m_22265_());
        put(EntityType.PHANTOM, Monster.m_33035_().m_22268_(Attributes.f_22281_, 6.0).m_22265_());
        put(EntityType.WITHER, Monster.m_33035_().m_22268_(Attributes.f_22276_, 300.0)
                .m_22268_(Attributes.f_22279_, 0.6).m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22284_, 4.0).m_22265_());
        put(EntityType.COW, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.2).m_22265_());
        put(EntityType.WOLF, Mob.m_21552_().m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22281_, 4.0).m_22265_());
    }

    private static AttributeSupplier.Builder zombie() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0);
    }

    /** The type's supplier, or null when it has none. */
    @Nullable
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean m_22301_(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    /** Sets a type's supplier (a mod's own living type, registered at start). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /**
     * Forge's modification step: hands every living type's attribute set to the consumer (the host posts
     * EntityAttributeModificationEvent with it); attributes added there join the supplier at their default value.
     */
    public static void modify(Consumer<Map<EntityType<? extends LivingEntity>, Set<Attribute>>> modification) {
        Map<EntityType<? extends LivingEntity>, Set<Attribute>> sets = new LinkedHashMap<>();
        SUPPLIERS.forEach((type, supplier) -> sets.put(type, new LinkedHashSet<>(supplier.attributes())));
        modification.accept(sets);
        sets.forEach((type, attributes) -> {
            AttributeSupplier old = SUPPLIERS.get(type);
            AttributeSupplier.Builder builder = old == null ? AttributeSupplier.m_22244_() : new AttributeSupplier.Builder(old);
            for (Attribute attribute : attributes) {
                if (!builder.hasAttribute(attribute)) {
                    builder.m_22266_(attribute);
                }
            }
            SUPPLIERS.put(type, builder.m_22265_());
        });
    }
}
