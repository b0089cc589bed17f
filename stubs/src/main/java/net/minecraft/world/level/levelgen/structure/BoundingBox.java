// Stand-in for Minecraft's BoundingBox: an inclusive box of block coordinates.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;

public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    public BoundingBox {
        if (maxX < minX || maxY < minY || maxZ < minZ) {
            throw new IllegalArgumentException("Invalid bounding box " + minX + " " + minY + " " + minZ
                    + " to " + maxX + " " + maxY + " " + maxZ);
        }
    }

    public boolean isInside(BlockPos pos) {
        return pos.m_123341_() >= minX && pos.m_123341_() <= maxX
                && pos.m_123342_() >= minY && pos.m_123342_() <= maxY
                && pos.m_123343_() >= minZ && pos.m_123343_() <= maxZ;
    }

    /** The smallest box holding all the given boxes. */
    public static BoundingBox encapsulating(List<BoundingBox> boxes) {
        // Minecraft returns an Optional that is empty for no boxes; this stub returns the box
        // itself, and an empty list throws at get(0).
        BoundingBox first = boxes.get(0);
        int x0 = first.minX, y0 = first.minY, z0 = first.minZ, x1 = first.maxX, y1 = first.maxY, z1 = first.maxZ;
        for (BoundingBox b : boxes) {
            x0 = Math.min(x0, b.minX);
            y0 = Math.min(y0, b.minY);
            z0 = Math.min(z0, b.minZ);
            x1 = Math.max(x1, b.maxX);
            y1 = Math.max(y1, b.maxY);
            z1 = Math.max(z1, b.maxZ);
        }
        return new BoundingBox(x0, y0, z0, x1, y1, z1);
    }
}
