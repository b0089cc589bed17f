package co.elberio.LevelledWorld.map;

import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.LevelField;
import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.field.PocketSample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A square of 32 by 32 chunks: which region owns each chunk, and the level
 * sampled at its centre.
 */
public final class RegionTile {
	/** Chunks per side. */
	public static final int SIDE = 32;
	public static final int CELLS = SIDE * SIDE;
	/**
	 * 2^5 is SIDE, so the two must change together.
	 */
	private static final int SHIFT = 5;

	/** A region as a tile holds it. */
	public record Region(long id, PocketKind kind, String prefixKey, String suffixKey, int cellOffsetHalves) {
		public double cellOffset() {
			// Stored in halves: 3 reads back as 1.5.
			return cellOffsetHalves / 2.0;
		}
	}

	private final int x, z;
	private final List<Region> regions;
	/** Region index per chunk, plus one. Zero is the unclaimed margin. */
	private final byte[] cells;
	/** Level per chunk, clamped to 0-255. */
	private final byte[] levels;
	/**
	 * Counted once in the constructor, since cells never change afterwards.
	 */
	private final int named;

	public RegionTile(int x, int z, List<Region> regions, byte[] cells, byte[] levels) {
		if (cells.length != CELLS || levels.length != CELLS) {
			throw new IllegalArgumentException("A tile holds " + CELLS + " chunks, got " + cells.length + " and " + levels.length);
		}
		if (regions.size() > 255) {
			// A chunk names a region in one byte, and zero is the unclaimed
			// margin.
			throw new IllegalArgumentException("A tile holds at most 255 regions, got " + regions.size());
		}
		// Cell bytes are read unsigned, so 200 means region 200, not -56. Zero is allowed; any
		// index above the region count is rejected.
		int count = 0;
		for (byte cell : cells) {
			int index = cell & 0xFF;
			if (index > regions.size()) {
				throw new IllegalArgumentException("A chunk names region " + index + " of " + regions.size());
			}
			if (index != 0) count++;
		}

		this.x = x;
		this.z = z;
		this.regions = List.copyOf(regions);
		// Inputs are copied here and the getters hand out copies, so a tile cannot change after it
		// is built.
		this.cells = cells.clone();
		this.levels = levels.clone();
		this.named = count;
	}

	public static int tileOf(int chunk) {
		// The arithmetic shift rounds down: chunks 0 to 31 are tile 0, chunk 32 is tile 1, and
		// chunk -1 is tile -1.
		return chunk >> SHIFT;
	}

	public static int index(int chunkX, int chunkZ) {
		// Takes absolute chunk coordinates and keeps only the position within the tile, row by row
		// in z: chunk (-1, 33) gives 1*32 + 31 = 63. This matches dz * SIDE + dx in compute.
		return ((chunkZ & (SIDE - 1)) << SHIFT) | (chunkX & (SIDE - 1));
	}

	public static long key(int tileX, int tileZ) {
		// tileZ is masked so a negative value does not sign-extend over tileX's half: key(1, -1)
		// is 0x1_FFFFFFFF.
		return ((long) tileX << 32) | (tileZ & 0xFFFFFFFFL);
	}

	public int x() {
		return x;
	}

	public int z() {
		return z;
	}

	public List<Region> regions() {
		return regions;
	}

	/** Chunks in here that any region owns at all. */
	public int namedChunks() {
		return named;
	}

	/** Whether any chunk here belongs to a region. */
	public boolean hasRegions() {
		return named > 0;
	}

	public Region regionAt(int chunkX, int chunkZ) {
		int cell = cells[index(chunkX, chunkZ)] & 0xFF;
		// A cell value is one more than the region's position in the list.
		return cell == 0 ? null : regions.get(cell - 1);
	}

	public int levelAt(int chunkX, int chunkZ) {
		return levels[index(chunkX, chunkZ)] & 0xFF;
	}

	public byte[] cells() {
		return cells.clone();
	}

	public byte[] levels() {
		return levels.clone();
	}

	/**
	 * Whether a sample lies in a region's own field rather than in the blend
	 * between neighbours: named, not neutral, with a non-zero cell offset of
	 * which the sample's offset reaches at least half.
	 */
	public static boolean inside(PocketSample pocket) {
		// The magnitude check keeps the ratio from dividing by zero. A cell offset of 2 with an
		// offset of 1 gives 0.5, which counts as inside.
		return pocket.name() != null
			&& pocket.kind() != PocketKind.NEUTRAL
			&& Math.abs(pocket.cellOffset()) > 1e-6
			&& pocket.offset() / pocket.cellOffset() >= 0.5;
	}

	/** A hash of the cells, levels and regions, leaving out the coordinates. */
	public int contentHash() {
		// Unlike hashCode, this gives identical content at different places the same hash.
		int h = Arrays.hashCode(cells) * 31 + Arrays.hashCode(levels);
		return h * 31 + regions.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RegionTile t
			&& t.x == x && t.z == z
			&& t.regions.equals(regions)
			&& Arrays.equals(t.cells, cells)
			&& Arrays.equals(t.levels, levels);
	}

	@Override
	public int hashCode() {
		// Built from the same fields that equals compares, so equal tiles hash alike.
		return contentHash() * 31 + x * 17 + z;
	}

	/** Samples the field at the centre of every chunk of a tile. */
	public static RegionTile compute(LevelField field, int tileX, int tileZ, int surfaceY) {
		List<Region> palette = new ArrayList<>();
		byte[] cells = new byte[CELLS];
		byte[] levels = new byte[CELLS];

		// With the field disabled, every chunk is unclaimed at level 0.
		if (field.enabled()) {
			for (int dz = 0; dz < SIDE; dz++) {
				for (int dx = 0; dx < SIDE; dx++) {
					int chunkX = tileX * SIDE + dx;
					int chunkZ = tileZ * SIDE + dz;
					// Samples the block centre of the chunk: chunk 2 is sampled at 40.
					Breakdown breakdown = field.pure(chunkX * 16 + 8.0, surfaceY, chunkZ * 16 + 8.0);
					int index = dz * SIDE + dx;
					levels[index] = (byte) Math.min(255, Math.max(0, breakdown.area()));

					// Only where the region visibly takes hold; inside the
					// blend between neighbours the chunk stays unclaimed.
					PocketSample pocket = breakdown.pocketSample();
					if (inside(pocket)) {
						// The offset is rounded to halves: 1.26 is stored as 3 and reads back as
						// 1.5.
						Region region = new Region(
							pocket.regionId(), pocket.kind(),
							pocket.name().prefixKey(), pocket.name().suffixKey(),
							(int) Math.round(pocket.cellOffset() * 2)
						);
						// Record equality: an entry matches only if id, kind, both keys and the
						// rounded offset all agree.
						int i = palette.indexOf(region);
						// Once 255 regions are listed, a further region leaves i at -1, so its
						// chunk is written as 0 and stays unclaimed.
						if (i < 0 && palette.size() < 255) {
							palette.add(region);
							i = palette.size() - 1;
						}
						cells[index] = (byte) (i + 1);
					}
				}
			}
		}

		return new RegionTile(tileX, tileZ, palette, cells, levels);
	}
}
