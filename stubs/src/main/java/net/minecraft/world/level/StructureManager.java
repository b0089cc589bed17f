// Stand-in for Minecraft's StructureManager: the structures placed in one level, found by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final ServerLevel level;
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    /**
     * Places a structure made of these pieces; its kind is taken from (or added to) the server's structure registry,
     * and the chunks it covers are loaded, as generation happens in loaded chunks.
     */
    public StructureStart place(ResourceKey<Structure> key, List<BoundingBox> pieces) {
        if (pieces.isEmpty()) {
            throw new IllegalArgumentException("A structure needs at least one piece");
        }
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        Structure structure = registry.getHolder(key).orElseGet(() -> registry.register(key, new Structure())).value();
        StructureStart start = new StructureStart(structure, pieces);
        starts.add(start);
        BoundingBox box = start.getBoundingBox();
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                level.loadChunk(cx, cz);
            }
        }
        return start;
    }

    /** The start of this structure whose overall box holds the position, or an invalid start. */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        // Unlike Minecraft, which looks only at the structure references stored in the position's
        // chunk, this stub scans every start given to place, in placement order, so where starts
        // overlap the first one placed wins.
        for (StructureStart start : starts) {
            if (start.getStructure() == structure && start.getBoundingBox().isInside(pos)) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }

    /** The start of this structure with a piece holding the position, or an invalid start. */
    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.getStructure() == structure
                    && start.getPieces().stream().anyMatch(piece -> piece.isInside(pos))) {
                return start;
            }
        }
        return StructureStart.INVALID_START;
    }
}
