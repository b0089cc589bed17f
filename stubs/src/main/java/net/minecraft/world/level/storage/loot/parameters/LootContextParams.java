// Stand-in for Minecraft's LootContextParams: the values a loot roll can be given.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Only five of Minecraft's parameters are defined here; damage source, block state, tool and block
 * entity, among others, are absent.
 */
public final class LootContextParams {
    /** The entity the loot is for: the killed mob, or the opener of a chest. */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    /** The player who last hurt the killed mob. */
    public static final LootContextParam<Player> f_81456_ = create("last_damage_player");
    public static final LootContextParam<Entity> KILLER_ENTITY = create("killer_entity");
    public static final LootContextParam<Entity> DIRECT_KILLER_ENTITY = create("direct_killer_entity");
    /** Where the loot is rolled. */
    public static final LootContextParam<Vec3> f_81460_ = create("origin");

    private LootContextParams() {
    }

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(new ResourceLocation("minecraft", name));
    }
}
