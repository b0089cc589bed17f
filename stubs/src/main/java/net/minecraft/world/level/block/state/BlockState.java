// Stand-in for Minecraft's BlockState: a block's (property-less) state.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Whether this is a state of the given block. */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean isAir() {
        // Only Blocks.AIR counts here; Minecraft also counts cave and void air.
        return block == Blocks.AIR;
    }

    @Override
    public String toString() {
        return block.getId().toString();
    }
}
