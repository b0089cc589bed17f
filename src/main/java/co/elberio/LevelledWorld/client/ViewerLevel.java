package co.elberio.LevelledWorld.client;

import co.elberio.LevelledWorld.compat.pathcraft.Contract;
import co.elberio.LevelledWorld.net.ClientState;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/** The viewer's level for the CON comparison. */
public final class ViewerLevel {

    /** PathCraft's character level attribute, used when that mod provides it. */
    private static final ResourceLocation ATTRIBUTE = ResourceLocation.m_135820_(Contract.CHARACTER_LEVEL_ATTRIBUTE);

    /** PathCraft's character level when present, else the gear level from the
     *  client state; never below 1. */
    public static int of(Player viewer) {
        // This is null when no mod registers the attribute.
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(ATTRIBUTE);
        if (attribute != null) {
            AttributeInstance instance = viewer.m_21051_(attribute);
            if (instance != null) {
                // The value is truncated, then raised to at least 1: 7.9 gives 7, and 0.4 gives 1.
                return Math.max(1, (int) instance.m_22115_());
            }
        }
        // A gear level of 0 or less gives 1.
        return Math.max(1, ClientState.gearLevel);
    }

    private ViewerLevel() {}
}
