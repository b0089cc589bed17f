// Stand-in for Minecraft's Block: an id, one default state and, for some blocks, a block entity.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;
    private final BiFunction<BlockPos, BlockState, BlockEntity> entityFactory;

    public Block(ResourceLocation id) {
        this(id, null);
    }

    public Block(ResourceLocation id, BiFunction<BlockPos, BlockState, BlockEntity> entityFactory) {
        this.id = id;
        this.entityFactory = entityFactory;
        // Each block here has one state, made once; Minecraft's blocks build a state for every
        // combination of their properties.
        this.defaultState = new BlockState(this);
    }

    public ResourceLocation getId() {
        return id;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The block entity a placed block of this kind carries, or null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return entityFactory == null ? null : entityFactory.apply(pos, state);
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
