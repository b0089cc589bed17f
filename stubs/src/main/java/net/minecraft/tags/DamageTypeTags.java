// Stand-in for Minecraft's DamageTypeTags: damage type tags, with the vanilla members built in.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** Fire, burning, lava and fireballs. */
    public static final TagKey<DamageType> f_268745_ = create("is_fire");

    /** Vanilla's own members; data pack tag files add to these. */
    private static final Map<TagKey<DamageType>, Set<ResourceLocation>> BUILT_IN = Map.of(
            f_268745_, ids("in_fire", "on_fire", "lava", "hot_floor", "fireball", "unattributed_fireball"));

    private DamageTypeTags() {}

    /** Whether the damage type with this id is in the tag, built in or bound from the data packs. */
    public static boolean contains(TagKey<DamageType> tag, ResourceLocation id) {
        // Minecraft takes all members, vanilla too, from tag data; here built-in ones always
        // count, so packs can add members but not remove them.
        return tag.contains(id) || BUILT_IN.getOrDefault(tag, Set.of()).contains(id);
    }

    private static TagKey<DamageType> create(String path) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", path));
    }

    private static Set<ResourceLocation> ids(String... paths) {
        return java.util.Arrays.stream(paths).map(p -> new ResourceLocation("minecraft", p))
                .collect(java.util.stream.Collectors.toUnmodifiableSet());
    }
}
