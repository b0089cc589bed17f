package co.elberio.LevelledWorld.mob;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.attribute.LevelledWorldAttributes;
import co.elberio.LevelledWorld.compat.pathcraft.Contract;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.level.CrEstimate;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.registries.ForgeRegistries;

/** Mob level access: the level attribute plus its persistentData mirror. */
public final class MobLevels {

    /** persistentData keys. */
    public static final String KEY_LEVEL = "levelledworld:level";
    public static final String KEY_SOURCES = "levelledworld:level_sources";

    /**
     * Presence of an int under this key is what hasStats reports.
     */
    public static final String KEY_PROFILE_HASH = "levelledworld:profile_hash";
    public static final String KEY_LEASH = "levelledworld:leash";

    /**
     * The parse can return null, so requireNonNull fails at class load rather than leaving a null
     * tag key.
     */
    public static final TagKey<EntityType<?>> UNLEVELLED =
            TagKey.m_203882_(Registries.f_256939_,
                    Objects.requireNonNull(ResourceLocation.m_135820_(Contract.UNLEVELLED_TAG)));

    /**
     * The flag is volatile, so a value set on one thread is visible to readers on others.
     */
    private static volatile boolean suspended = false;

    public static boolean suspended() {
        return suspended;
    }

    public static void setSuspended(boolean value) {
        suspended = value;
    }

    public static int level(LivingEntity entity) {
        AttributeInstance at = entity.m_21051_(LevelledWorldAttributes.LEVEL.get());
        // This reads 0 when the attribute is missing. The value is truncated toward zero, so 4.9
        // reads as 4.
        return at == null ? 0 : (int) at.m_22115_();
    }

    public static void setLevel(LivingEntity entity, int level) {
        AttributeInstance at = entity.m_21051_(LevelledWorldAttributes.LEVEL.get());
        if (at != null) {
            at.m_22100_(level);
        }
    }

    /** True when persistentData holds an int under the level key. */
    public static boolean hasMirror(Entity entity) {
        // 3 is the NBT int tag id. A level stored as any other numeric type does not count as a
        // mirror.
        return entity.getPersistentData().m_128425_(KEY_LEVEL, 3);
    }

    public static boolean isAssigned(LivingEntity entity) {
        // Both must hold. A level of 0, or an attribute without its mirror, counts as unassigned.
        return level(entity) > 0 && hasMirror(entity);
    }

    /** True when persistentData holds an int profile hash. */
    public static boolean hasStats(Entity entity) {
        return entity.getPersistentData().m_128425_(KEY_PROFILE_HASH, 3);
    }

    /** Unlevelled when the type is in the unlevelled tag or a configured foreign marker is present. */
    public static boolean isUnlevelledType(Entity entity) {
        return entity.m_6095_().m_204039_(UNLEVELLED) || hasForeignMarker(entity);
    }

    /** True when persistentData contains any of the configured foreign marker keys. */
    public static boolean hasForeignMarker(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (data.m_128456_()) {
            return false;
        }
        for (String key : LevelledWorldConfig.FOREIGN_MARKERS.get()) {
            if (data.m_128441_(key)) {
                return true;
            }
        }
        return false;
    }

    public static String entityId(Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // Unregistered types all map to "unknown", so they share one table lookup and one cached
        // estimate.
        return id == null ? "unknown" : id.toString();
    }

    /** Mobs with the level attribute that are monsters, listed in entity_levels, or hostile; Pathcraft
        companions are skipped. */
    public static boolean eligible(Mob mob) {
        if (mob.m_21051_(LevelledWorldAttributes.LEVEL.get()) == null) {
            return false;
        }
        // The companion marker excludes a mob even when its category is monster.
        if (mob.getPersistentData().m_128441_(Contract.PERSISTENT_COMPANION)) {
            return false;
        }
        return mob.m_6095_().m_20674_() == MobCategory.MONSTER
                || LevelledWorldData.entityLevel(entityId(mob)).isPresent()
                || MobTraits.hostile(mob);
    }

    /** A mob's natural level: from the table when listed, otherwise estimated once per type from its traits,
        capped at the level cap, and cached until the data version changes. */
    public static int naturalLevel(Mob mob) {
        String id = entityId(mob);
        var entry = LevelledWorldData.entityLevel(id);
        if (entry.isPresent()) {
            // Table levels are returned as listed, without the level cap applied.
            return entry.get().level();
        }
        int version = LevelledWorldData.version();
        // The initial -1 forces one clear on first use. The cache is cleared before lookup, so
        // estimates from an older data version are never returned.
        if (estimatesVersion != version) {
            ESTIMATES.clear();
            estimatesVersion = version;
        }
        // The estimate comes from the first mob of a type seen and is logged once per type per
        // data version. Later mobs reuse it even when their live attributes differ.
        return ESTIMATES.computeIfAbsent(id, key -> {
            CrEstimate.Traits traits = MobTraits.of(mob);
            // The cap is read only when an entry is computed. A cap change without a data version
            // change keeps the old estimates.
            int estimate = Math.min(LevelledWorldConfig.LEVEL_CAP.get(),
                    CrEstimate.naturalLevel(CrEstimate.estimate(traits)));
            LevelledWorld.LOGGER.info(
                    "Estimated natural level {} for {} (health {}, attack damage {}, armor {}); add an entity_levels entry to set it",
                    estimate, key, traits.health(), traits.attackDamage(), traits.armor());
            return estimate;
        });
    }

    /** Estimated natural levels by entity id, valid for the data version in estimatesVersion. */
    private static final ConcurrentHashMap<String, Integer> ESTIMATES = new ConcurrentHashMap<>();
    private static volatile int estimatesVersion = -1;

    private MobLevels() {}
}
