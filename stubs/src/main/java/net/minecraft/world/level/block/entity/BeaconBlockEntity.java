// Stand-in for Minecraft's BeaconBlockEntity: its level is the count of complete mineral pyramid layers below it.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BeaconBlockEntity extends BlockEntity {
    private static final Set<Block> BASE = Set.of(Blocks.IRON_BLOCK, Blocks.GOLD_BLOCK, Blocks.DIAMOND_BLOCK,
            Blocks.EMERALD_BLOCK, Blocks.NETHERITE_BLOCK);
    private static final int MAX_LEVELS = 4;

    public BeaconBlockEntity(BlockPos pos, BlockState state) {
        super(pos);
    }

    /** Layer n (1..4) lies n blocks below and spans (2n+1) x (2n+1) base blocks; counting stops at the first gap. */
    public int levels() {
        // This stub counts the pyramid afresh on each call; Minecraft's beacon recounts only in
        // its tick, every 80 game ticks, and keeps that count.
        if (level == null) {
            return 0;
        }
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        int levels = 0;
        for (int layer = 1; layer <= MAX_LEVELS; layer++) {
            for (int dx = -layer; dx <= layer; dx++) {
                for (int dz = -layer; dz <= layer; dz++) {
                    if (!BASE.contains(level.m_8055_(new BlockPos(x + dx, y - layer, z + dz)).getBlock())) {
                        return levels;
                    }
                }
            }
            levels = layer;
        }
        return levels;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        tag.m_128405_("Levels", levels());
    }
}
