// Stand-in for Minecraft's StructureStart: one placed structure, its pieces and the box around them.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public final class StructureStart {
    /** What a lookup returns on a miss. */
    public static final StructureStart INVALID_START = new StructureStart(null, List.of());

    private final Structure structure;
    private final List<BoundingBox> pieces;
    private final BoundingBox boundingBox;

    public StructureStart(Structure structure, List<BoundingBox> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
        // With no pieces the box is null here; Minecraft's getBoundingBox throws for a start
        // without pieces.
        this.boundingBox = pieces.isEmpty() ? null : BoundingBox.encapsulating(this.pieces);
    }

    /** Whether this is a real placed structure rather than a miss. */
    public boolean m_73603_() {
        return !pieces.isEmpty();
    }

    public Structure getStructure() {
        return structure;
    }

    public List<BoundingBox> getPieces() {
        return pieces;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
