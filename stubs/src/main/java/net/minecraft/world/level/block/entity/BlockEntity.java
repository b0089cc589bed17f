// Stand-in for Minecraft's BlockEntity: data attached to a placed block.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class BlockEntity {
    protected final BlockPos pos;
    protected Level level;

    protected BlockEntity(BlockPos pos) {
        this.pos = pos.m_7949_();
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** The entity's data, without its id and position. */
    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    protected void saveAdditional(CompoundTag tag) {
    }
}
