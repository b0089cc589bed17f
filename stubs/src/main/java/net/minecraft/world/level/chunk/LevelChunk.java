// Stand-in for Minecraft's LevelChunk: a loaded chunk holding its placed blocks and block entities.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    /** Air where nothing was placed. */
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Places a state, replacing the block entity of the old block by the new block's own, if it has one. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockPos key = pos.m_7949_();
        // Minecraft returns null and changes nothing when the same state is already there; this
        // stub always replaces the entry and makes a fresh block entity.
        BlockState old = state.isAir() ? blocks.remove(key) : blocks.put(key, state);
        blockEntities.remove(key);
        BlockEntity entity = state.getBlock().newBlockEntity(key, state);
        if (entity != null) {
            entity.setLevel(level);
            blockEntities.put(key, entity);
        }
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The block entities of this chunk by position. */
    public Map<BlockPos, BlockEntity> m_62954_() {
        return Collections.unmodifiableMap(blockEntities);
    }
}
