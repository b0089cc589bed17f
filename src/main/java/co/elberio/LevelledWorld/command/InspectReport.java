/*
 * Turns a level Breakdown into the lines of an inspect report: a header, one aligned row per
 * contribution, the round-and-clamp step rebuilt from the raw value and cap, and the structure
 * floor. A profile that is not levelled yields a single line instead.
 */
package co.elberio.LevelledWorld.command;

import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.Maths;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class InspectReport {

	public static List<String> lines(
		Breakdown b,
		String dimension,
		int x,
		int y,
		int z,
		int cap,
		String pocketText,
		String biomeText,
		String floorText
	) {
		List<String> lines = new ArrayList<>();
		if (!b.levelled()) {
			lines.add(String.format(Locale.ROOT, "%s is not levelled (its profile is disabled)", dimension));
			return lines;
		}

		lines.add(String.format(
			Locale.ROOT, "Area level %d at (%d, %d, %d) in %s", b.area(), x, y, z, dimension));

		lines.add(row("base", signed(b.base())));

		lines.add(row("depth (y " + y + ")", String.format(Locale.ROOT, "%+.2f", b.depth())));

		lines.add(row(
			"spawn mask w(d)",
			String.format(Locale.ROOT, "×%.2f   d = %d", b.mask(), Math.round(b.distance()))
		));
		lines.add(row("distance ramp R(d)", String.format(Locale.ROOT, "%+.2f", b.rampBeforeMask())));
		lines.add(row("pocket P", signed(b.pocketBeforeMask()) + "      " + pocketText));
		lines.add(row("biome offset", signed(b.biome()) + "      " + biomeText));

		// Raw is bounded to ±1,000,000 before rounding, then clamped into [1, cap]; with cap 50,
		// raw 57.6 gives round 58 and clamp 50, and raw -3.2 gives round -3 and clamp 1.
		long rounded = Math.round(Maths.clamp(b.raw(), -1_000_000.0, 1_000_000.0));
		int clamped = (int) Math.max(1L, Math.min(cap, rounded));
		lines.add(String.format(
			Locale.ROOT,
			"  raw %.2f → round %d → clamp [1, %d] → %d",
			b.raw(),
			rounded,
			cap,
			clamped
		));

		// The floor row prints b.area() as the final result rather than computing the max itself.
		if (b.floor() > 0) {
			lines.add(row(
				"structure floor",
				String.format(
					Locale.ROOT,
					"%d (%s) → max(%d, %d) = %d",
					b.floor(),
					floorText == null ? "structure" : floorText,
					clamped,
					b.floor(),
					b.area()
				)
			));
		} else {
			lines.add(row("structure floor", "none"));
		}
		return lines;
	}

	private static String row(String label, String value) {
		return String.format(Locale.ROOT, "  %-23s %s", label, value);
	}

	private static String signed(double v) {
		// Whole values print as signed integers and others with two decimals, so 3.0 shows "+3"
		// and 2.5 shows "+2.50".
		if (v == Math.rint(v)) {
			return String.format(Locale.ROOT, "%+d", (long) v);
		}
		return String.format(Locale.ROOT, "%+.2f", v);
	}

	private InspectReport() {}
}
