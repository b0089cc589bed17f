/*
 * Builds the levelledworld command tree and runs each subcommand against the level field, mob
 * state, elite data and saved origins. The arealevel, inspect, moblevel, setlevel and setelite
 * branches use the configured permission level through canQuery, while purge, exportmap and origin
 * need the fixed ADMIN_LEVEL. Every handler returns an int as the command result: a level, a
 * count, or 1 and 0 for success and failure. Origin edits write through AnchorData and then call
 * LevelledWorldData.invalidate, and exportmap renders on a background executor before posting its
 * reply back to the server.
 */
package co.elberio.LevelledWorld.command;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.attribute.LevelledWorldAttributes;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.elite.Affix;
import co.elberio.LevelledWorld.elite.Elites;
import co.elberio.LevelledWorld.elite.Rank;
import co.elberio.LevelledWorld.field.Breakdown;
import co.elberio.LevelledWorld.field.LevelField;
import co.elberio.LevelledWorld.field.Origin;
import co.elberio.LevelledWorld.field.PocketKind;
import co.elberio.LevelledWorld.field.PocketSample;
import co.elberio.LevelledWorld.field.export.HeatmapRenderer;
import co.elberio.LevelledWorld.mob.LevelAssigner;
import co.elberio.LevelledWorld.mob.MobLevels;
import co.elberio.LevelledWorld.mob.Rule;
import co.elberio.LevelledWorld.service.FieldService;
import co.elberio.LevelledWorld.spawn.Fallback;
import co.elberio.LevelledWorld.spawn.Spawning;
import co.elberio.LevelledWorld.util.Lang;
import co.elberio.LevelledWorld.world.AnchorData;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelResource;

public final class LevelledWorldCommands {
	/**
	 * Fixed permission level for the purge, exportmap and origin branches, unlike the configurable
	 * level checked in canQuery.
	 */
	private static final int ADMIN_LEVEL = 3;
	/**
	 * Blocks per image pixel along each axis, so a radius of 256 gives a 2 * 256 / 4 = 128 pixel
	 * wide map.
	 */
	private static final int PIXEL_BLOCKS = 4;

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

		LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("levelledworld");

		// Each position-taking branch has two forms: without arguments it uses the source's own
		// position, with a pos argument it uses the parsed block position.
		root.then(Commands.m_82127_("arealevel")
			.requires(LevelledWorldCommands::canQuery)
			.executes(ctx -> areaLevel(
				ctx.getSource(),
				BlockPos.m_274446_(ctx.getSource().m_81371_())
			))
			.then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
				.executes(ctx -> areaLevel(
					ctx.getSource(),
					BlockPosArgument.m_264582_(ctx, "pos")
				))));

		root.then(Commands.m_82127_("inspect")
			.requires(LevelledWorldCommands::canQuery)
			.executes(ctx -> inspect(
				ctx.getSource(),
				BlockPos.m_274446_(ctx.getSource().m_81371_())
			))
			.then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
				.executes(ctx -> inspect(
					ctx.getSource(),
					BlockPosArgument.m_264582_(ctx, "pos")
				))));

		root.then(Commands.m_82127_("moblevel")
			.requires(LevelledWorldCommands::canQuery)
			.then(Commands.m_82129_("entity", EntityArgument.m_91449_())
				.executes(ctx -> mobLevel(
					ctx.getSource(),
					EntityArgument.m_91452_(ctx, "entity")
				))));

		// The level argument only enforces a minimum of 1; the upper bound comes from the config
		// cap inside setLevel.
		root.then(Commands.m_82127_("setlevel")
			.requires(LevelledWorldCommands::canQuery)
			.then(Commands.m_82129_("entity", EntityArgument.m_91449_())
				.then(Commands.m_82129_("level", IntegerArgumentType.integer(1))
					.executes(ctx -> setLevel(
						ctx.getSource(),
						EntityArgument.m_91452_(ctx, "entity"),
						IntegerArgumentType.getInteger(ctx, "level")
					)))));

		// Rank suggestions are only hints, since any word is accepted here and validated by
		// Rank.byId in setElite; one or two affixes may follow, and the none literal passes a null
		// rank to strip the mob. Affix suggestions drop the text up to and including the first
		// ':', and an id without ':' gives indexOf -1 and so is suggested whole.
		root.then(Commands.m_82127_("setelite")
			.requires(LevelledWorldCommands::canQuery)
			.then(Commands.m_82129_("entity", EntityArgument.m_91449_())
				.then(Commands.m_82127_("none")
					.executes(ctx -> setElite(
						ctx.getSource(),
						EntityArgument.m_91452_(ctx, "entity"),
						null,
						List.of()
					)))
				.then(Commands.m_82129_("rank", StringArgumentType.word())
					.suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
						List.of("elite", "champion"),
						builder
					))
					.then(Commands.m_82129_("affix", StringArgumentType.word())
						.suggests((ctx, builder) -> SharedSuggestionProvider.m_82970_(
							LevelledWorldData.affixes().stream()
								.map(a -> a.id().substring(a.id().indexOf(':') + 1))
								.toList(),
							builder
						))
						.executes(ctx -> setElite(
							ctx.getSource(),
							EntityArgument.m_91452_(ctx, "entity"),
							StringArgumentType.getString(ctx, "rank"),
							List.of(StringArgumentType.getString(ctx, "affix"))
						))
						.then(Commands.m_82129_("second", StringArgumentType.word())
							.executes(ctx -> setElite(
								ctx.getSource(),
								EntityArgument.m_91452_(ctx, "entity"),
								StringArgumentType.getString(ctx, "rank"),
								List.of(
									StringArgumentType.getString(ctx, "affix"),
									StringArgumentType.getString(ctx, "second")
								)
							)))))));

		root.then(Commands.m_82127_("purge")
			.requires(src -> src.m_6761_(ADMIN_LEVEL))
			.executes(ctx -> purge(ctx.getSource())));

		// Radius is at least 64 here and capped by config in exportMap; when y is omitted the
		// source's position supplies it.
		root.then(Commands.m_82127_("exportmap")
			.requires(src -> src.m_6761_(ADMIN_LEVEL))
			.then(Commands.m_82129_("radius", IntegerArgumentType.integer(64))
				.executes(ctx -> exportMap(
					ctx.getSource(),
					IntegerArgumentType.getInteger(ctx, "radius"),
					ctx.getSource().m_81371_().f_82480_
				))
				.then(Commands.m_82129_("y", IntegerArgumentType.integer(-2048, 2048))
					.executes(ctx -> exportMap(
						ctx.getSource(),
						IntegerArgumentType.getInteger(ctx, "radius"),
						IntegerArgumentType.getInteger(ctx, "y")
					)))));

		// The remove index starts at 1 because origin 0 is the anchor, which set moves instead.
		root.then(Commands.m_82127_("origin")
			.requires(src -> src.m_6761_(ADMIN_LEVEL))
			.then(Commands.m_82127_("list")
				.executes(ctx -> originList(ctx.getSource())))
			.then(Commands.m_82127_("add")
				.then(Commands.m_82129_("x", IntegerArgumentType.integer())
					.then(Commands.m_82129_("z", IntegerArgumentType.integer())
						.executes(ctx -> originAdd(
							ctx.getSource(),
							IntegerArgumentType.getInteger(ctx, "x"),
							IntegerArgumentType.getInteger(ctx, "z")
						)))))
			.then(Commands.m_82127_("set")
				.then(Commands.m_82129_("x", IntegerArgumentType.integer())
					.then(Commands.m_82129_("z", IntegerArgumentType.integer())
						.executes(ctx -> originSet(
							ctx.getSource(),
							IntegerArgumentType.getInteger(ctx, "x"),
							IntegerArgumentType.getInteger(ctx, "z")
						)))))
			.then(Commands.m_82127_("remove")
				.then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
					.executes(ctx -> originRemove(
						ctx.getSource(),
						IntegerArgumentType.getInteger(ctx, "index")
					)))));

		dispatcher.register(root);
	}

	/**
	 * Reads the permission level from config on every check, so a changed value applies without
	 * registering the commands again.
	 */
	private static boolean canQuery(CommandSourceStack source) {
		return source.m_6761_(LevelledWorldConfig.COMMAND_PERMISSION_LEVEL.get());
	}

	private static int areaLevel(CommandSourceStack source, BlockPos pos) {
		int level = FieldService.areaLevel(source.m_81372_(), pos);
		source.m_288197_(() -> Component.m_237113_("Area level " + level), false);
		return level;
	}
	/**
	 * Entities that are not living report 0, the same as a mob with no level assigned.
	 */
	private static int mobLevel(CommandSourceStack source, Entity entity) {
		int level = entity instanceof LivingEntity living ? MobLevels.level(living) : 0;
		source.m_288197_(
			() -> Component.m_237113_(level == 0 ? "Unassigned (level 0)" : "Level " + level),
			false
		);
		return level;
	}

	/**
	 * Rejects anything that is not a Mob, is not in a ServerLevel, or lacks the LEVEL attribute,
	 * before any change is made.
	 */
	private static int setLevel(CommandSourceStack source, Entity entity, int requested) {
		if (!(entity instanceof Mob mob)
			|| !(mob.m_9236_() instanceof ServerLevel level)
			|| mob.m_21051_(LevelledWorldAttributes.LEVEL.get()) == null) {
			source.m_81352_(Component.m_237113_("Only mobs can be levelled"));
			return 0;
		}

		int cap = LevelledWorldConfig.LEVEL_CAP.get();
		// Clamps the request into [1, cap]; with a cap of 100, a request of 250 becomes 100.
		int target = Math.max(1, Math.min(requested, cap));
		Spawning.given(mob, level, target, Rule.COMMAND);
		// The level is read back after Spawning.given, so the reply and return value show what the
		// mob actually holds rather than the target.
		int applied = MobLevels.level(mob);
		source.m_288197_(
			() -> Component.m_237113_(
				mob.m_5446_().getString() + " is now level " + applied
					+ (MobLevels.hasStats(mob)
					? ""
					: " (no stat scaling: "
					+ (MobLevels.isUnlevelledType(mob)
					? "unlevelled type"
					: "levels-only mode") + ")")
			),
			true
		);
		return applied;
	}

	/**
	 * A null rankName strips the mob's elite state; otherwise the rank and all affixes are
	 * resolved first, and any unknown one returns 0 before the mob is changed, so a failed command
	 * leaves no partial elite.
	 */
	private static int setElite(
		CommandSourceStack source,
		Entity entity,
		String rankName,
		List<String> affixNames
	) {
		if (!(entity instanceof Mob mob)
			|| mob.m_21051_(LevelledWorldAttributes.LEVEL.get()) == null) {
			source.m_81352_(Component.m_237113_("Only mobs can be elites"));
			return 0;
		}

		if (rankName == null) {
			Elites.strip(mob);
			source.m_288197_(
				() -> Component.m_237113_(mob.m_5446_().getString() + " is no elite"),
				true
			);
			return 1;
		}

		Optional<Rank> rank = Rank.byId(rankName);
		if (rank.isEmpty()) {
			source.m_81352_(Component.m_237113_("The ranks are elite and champion"));
			return 0;
		}

		List<Affix> affixes = new ArrayList<>();
		for (String name : affixNames) {
			// Bare names get the levelledworld namespace, so "foo" is looked up as
			// "levelledworld:foo", while a name containing ':' is used as given.
			String id = name.contains(":") ? name : "levelledworld:" + name;
			Optional<Affix> affix = LevelledWorldData.affix(id);
			if (affix.isEmpty()) {
				source.m_81352_(Component.m_237113_("There is no affix " + id));
				return 0;
			}
			affixes.add(affix.get());
		}

		// Strips any earlier elite state before applying the new rank and affixes, the same strip
		// the none branch uses on its own.
		Elites.strip(mob);
		Elites.apply(mob, rank.get(), affixes);
		// The reply lists the affix names as typed, not their resolved ids.
		source.m_288197_(
			() -> Component.m_237113_(
				mob.m_5446_().getString() + " is now a " + rank.get().id()
					+ " with " + affixNames
			),
			true
		);
		return 1;
	}

	/**
	 * Suspends levelling and clears Fallback before walking the entities, then clears every loaded
	 * mob that has a mirror, stats or a positive level; only entities each level currently holds
	 * are visited, and the return value is that count.
	 */
	private static int purge(CommandSourceStack source) {
		MobLevels.setSuspended(true);
		Fallback.clear();
		int purged = 0;
		for (ServerLevel level : source.m_81377_().m_129785_()) {
			for (Entity entity : level.m_8583_()) {
				if (entity instanceof Mob mob
					&& (MobLevels.hasMirror(mob) || MobLevels.hasStats(mob) || MobLevels.level(mob) > 0)) {
					LevelAssigner.clear(mob);
					purged++;
				}
			}
		}
		// A copy of purged is needed because the lambda can only capture an effectively final
		// variable.
		int count = purged;
		source.m_288197_(
			() -> Component.m_237113_(
				"Stripped " + count + " loaded mob(s). Nothing is levelled until the server "
					+ "restarts. Set general.stripOnLoad to clean mobs in unloaded chunks as "
					+ "they load."
			),
			true
		);
		return purged;
	}

	/**
	 * Builds the three free-text parts the report needs, then hands them with the breakdown to
	 * InspectReport and returns the area level.
	 */
	private static int inspect(CommandSourceStack source, BlockPos pos) {
		ServerLevel level = source.m_81372_();
		Breakdown b = FieldService.breakdown(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
		Holder<Biome> biome = FieldService.biomeAt(level, pos);
		String biomeId = biome.m_203543_()
			.map(k -> k.m_135782_().toString())
			.orElse("unknown");
		// The biome id is shown only when that biome has a configured offset.
		String biomeText = FieldService.biomeOffsets().hasOffset(biome)
			? "(" + biomeId + ")"
			: "(no offset for this biome)";

		PocketSample sample = b.pocketSample();
		String pocketText;
		// A named pocket shows its kind id plus the English prefix and suffix; otherwise the text
		// depends on the region id and pocket mode below.
		if (sample.name() != null) {
			pocketText = sample.kind().id() + ", "
			+ Lang.english(sample.name().prefixKey()) + " "
			+ Lang.english(sample.name().suffixKey());
		} else if (sample.regionId() == -1L && LevelledWorldConfig.POCKET_MODE.get() == LevelledWorldConfig.PocketMode.FBM) {
			// region id -1 marks the continuous fBm pocket noise; in cell mode it is the id of cell (-1, -1)
			pocketText = "fBm pockets";
		} else {
			pocketText = sample.kind() == PocketKind.NEUTRAL ? "neutral cell" : sample.kind().id();
		}

		// floorText stays null when no structure floor applies, and InspectReport then prints
		// "structure" if the breakdown still has a floor.
		String floorText = FieldService.structureFloor(level, pos)
			.map(f -> f.structure().m_135782_().toString())
			.orElse(null);

		List<String> lines = InspectReport.lines(
			b,
			level.m_46472_().m_135782_().toString(),
			pos.m_123341_(),
			pos.m_123342_(),
			pos.m_123343_(),
			LevelledWorldConfig.LEVEL_CAP.get(),
			pocketText,
			biomeText,
			floorText
		);
		source.m_288197_(
			() -> Component.m_237113_(String.join("\n", lines)),
			false
		);
		return b.area();
	}

	/**
	 * Rejects radii over commands.exportMaxRadius, then gathers the field, origins, centre,
	 * directory and file name before the background task starts, so that task only uses these
	 * captured values.
	 */
	private static int exportMap(CommandSourceStack source, int radius, double y) {
		int max = LevelledWorldConfig.EXPORT_MAX_RADIUS.get();
		if (radius > max) {
			source.m_81352_(Component.m_237113_(
				"The radius is limited to " + max + " (commands.exportMaxRadius)"
			));
			return 0;
		}

		ServerLevel level = source.m_81372_();
		MinecraftServer server = source.m_81377_();
		LevelField field = FieldService.create(level);
		List<Origin> origins = AnchorData.get(server).origins();
		double cx = source.m_81371_().f_82479_;
		double cz = source.m_81371_().f_82481_;

		// The dimension id has ':' replaced by '_' for the file name; for example a dimension
		// "minecraft:overworld" at x 120.4, z -39.6, radius 256, y 64 gives
		// "minecraft_overworld_120_-40_r256_y64.png".
		String dimension = level.m_46472_().m_135782_().toString().replace(':', '_');
		Path directory = server.m_129843_(LevelResource.f_78182_)
			.resolve("levelledworld").resolve("exports");
		String name = String.format(
			Locale.ROOT,
			"%s_%d_%d_r%d_y%d.png",
			dimension,
			Math.round(cx),
			Math.round(cz),
			radius,
			Math.round(y)
		);

		// Integer division, so radius 65 reports 130 / 4 = 32 px.
		source.m_288197_(
			() -> Component.m_237113_(
				"Exporting a " + (2 * radius / PIXEL_BLOCKS) + " px map in the background"
			),
			false
		);

		// render and write off the server thread, then report back on it
		Util.m_183991_().execute(() -> {
			try {
				// Origins are passed only when the profile's distance scale is exactly 1.0; any
				// other scale gets an empty list.
				BufferedImage image = HeatmapRenderer.render(
					field,
					cx,
					cz,
					radius,
					y,
					PIXEL_BLOCKS,
					field.profile().distanceScale() == 1.0 ? origins : List.of(),
					Lang::english
				);
				Files.createDirectories(directory);
				Path file = directory.resolve(name);
				ImageIO.write(image, "png", file.toFile());
				// Replies go through server.execute so they are sent on the server thread, not the
				// executor thread.
				server.execute(
					() -> source.m_288197_(
						() -> Component.m_237113_("Wrote " + file),
						true
					)
				);
			} catch (IOException | RuntimeException e) {
				// Both I/O errors and runtime failures during rendering are logged and reported
				// back the same way.
				LevelledWorld.LOGGER.error("Map export failed", e);
				server.execute(
					() -> source.m_81352_(
						Component.m_237113_("Map export failed: " + e.getMessage())
					)
				);
			}
		});
		// Returns 1 as soon as the task is queued, before the file exists or any failure is known.
		return 1;
	}

	/**
	 * Lists origins with index 0 marked as the anchor and coordinates rounded to whole blocks;
	 * returns how many there are.
	 */
	private static int originList(CommandSourceStack source) {
		List<Origin> origins = AnchorData.get(source.m_81377_()).origins();
		StringBuilder text = new StringBuilder("Origins (Overworld coordinates):");
		for (int i = 0; i < origins.size(); i++) {
			Origin o = origins.get(i);
			text.append(String.format(
				Locale.ROOT,
				"\n  %d%s: %d, %d",
				i,
				i == 0 ? " (anchor)" : "",
				Math.round(o.x()),
				Math.round(o.z())
			));
		}
		source.m_288197_(() -> Component.m_237113_(text.toString()), false);
		return origins.size();
	}

	/**
	 * Like set and remove, invalidates LevelledWorldData after the saved origins change.
	 */
	private static int originAdd(CommandSourceStack source, int x, int z) {
		AnchorData.get(source.m_81377_()).addOrigin(x, z);
		LevelledWorldData.invalidate();
		source.m_288197_(
			() -> Component.m_237113_(
				"Added origin " + x + ", " + z + ". Only mobs spawned from now on are affected."
			),
			true
		);
		return 1;
	}

	private static int originSet(CommandSourceStack source, int x, int z) {
		AnchorData.get(source.m_81377_()).setAnchor(x, z);
		LevelledWorldData.invalidate();
		source.m_288197_(
			() -> Component.m_237113_(
				"Moved the anchor to " + x + ", " + z + ". Only mobs spawned from now on are affected."
			),
			true
		);
		return 1;
	}

	private static int originRemove(CommandSourceStack source, int index) {
		// A false result from removeOrigin leaves the data as is and skips invalidate; the
		// argument's minimum of 1 already keeps index 0 out.
		if (!AnchorData.get(source.m_81377_()).removeOrigin(index)) {
			source.m_81352_(Component.m_237113_(
				"There is no extra origin " + index + " (0 is the anchor and can't be removed)"
			));
			return 0;
		}
		LevelledWorldData.invalidate();
		source.m_288197_(() -> Component.m_237113_("Removed origin " + index), true);
		return 1;
	}

	private LevelledWorldCommands() {}
}
