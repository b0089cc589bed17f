// Stand-in for Minecraft's SavedData: data kept in the world folder, written when marked dirty.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    /** Writes this data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** Marks the data as changed, so the next save writes it. */
    public void m_77762_() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Writes {"data": ...} to the file as binary NBT. */
    public void save(Path file) throws IOException {
        CompoundTag root = new CompoundTag();
        // No DataVersion is written here; Minecraft adds one beside data.
        root.m_128365_("data", m_7176_(new CompoundTag()));
        NbtIo.write(root, file);
        dirty = false;
    }
}
