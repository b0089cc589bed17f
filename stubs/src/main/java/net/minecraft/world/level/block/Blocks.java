// Stand-in for Minecraft's Blocks: the few blocks LevelledWorld and the stand-in host place or test.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;

/**
 * Declares only seven blocks, where Minecraft's class declares every vanilla block.
 */
public final class Blocks {
    public static final Block AIR = new Block(new ResourceLocation("minecraft", "air"));
    /** The beacon. */
    public static final Block f_50273_ = new Block(new ResourceLocation("minecraft", "beacon"), BeaconBlockEntity::new);
    public static final Block IRON_BLOCK = new Block(new ResourceLocation("minecraft", "iron_block"));
    public static final Block GOLD_BLOCK = new Block(new ResourceLocation("minecraft", "gold_block"));
    public static final Block DIAMOND_BLOCK = new Block(new ResourceLocation("minecraft", "diamond_block"));
    public static final Block EMERALD_BLOCK = new Block(new ResourceLocation("minecraft", "emerald_block"));
    public static final Block NETHERITE_BLOCK = new Block(new ResourceLocation("minecraft", "netherite_block"));

    private Blocks() {
    }
}
