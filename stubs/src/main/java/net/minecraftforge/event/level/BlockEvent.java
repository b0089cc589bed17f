// Stand-in for Forge's BlockEvent: a block broken or placed at a position in a level.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** The block at the position before the change. */
    public BlockState getState() {
        return state;
    }

    /** Raised before a block is broken; canceling keeps the block. */
    public static class BreakEvent extends BlockEvent {
        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    /** Raised when an entity places a block; canceling undoes the placement. */
    public static class EntityPlaceEvent extends BlockEvent {
        private final BlockState placedBlock;

        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState replacedBlock, BlockState placedBlock) {
            super(level, pos, replacedBlock);
            this.placedBlock = placedBlock;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }
    }
}
