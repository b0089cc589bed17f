// Stand-in for Minecraft's BlockPosArgument: "x y z" block coordinates, each absolute or relative (~, ~N) to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {

    /** One coordinate: an absolute block number, or an offset from the source's position. */
    public record Coordinate(boolean relative, double value) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {
        public BlockPos resolve(CommandSourceStack source) {
            Vec3 origin = source.m_81371_();
            return BlockPos.m_274561_(x.resolve(origin.f_82479_), y.resolve(origin.f_82480_), z.resolve(origin.f_82481_));
        }
    }

    private BlockPosArgument() {}

    /** blockPos: the argument type. */
    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** The block position the argument names, resolved against the command source. */
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinate x = readCoordinate(reader);
        expectSpace(reader, start);
        Coordinate y = readCoordinate(reader);
        expectSpace(reader, start);
        Coordinate z = readCoordinate(reader);
        return new Coordinates(x, y, z);
    }

    private static void expectSpace(StringReader reader, int start) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            return;
        }
        reader.setCursor(start);
        throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader);
    }

    private static Coordinate readCoordinate(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') {
            // Rejected here; Minecraft's BlockPosArgument accepts ^ coordinates, taken relative to
            // where the source faces.
            throw new CommandSyntaxException("Local coordinates (^) are not supported here", reader);
        }
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            double offset = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0;
            return new Coordinate(true, offset);
        }
        return new Coordinate(false, reader.readInt());
    }

    /** Completes the coordinates still missing with "~". */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemaining();
        String[] parts = typed.split(" ", -1);
        // Only "~" completions; Minecraft also offers the coordinates of the block the player is
        // looking at.
        if (parts.length <= 3 && parts[parts.length - 1].isEmpty()) {
            builder.suggest(typed + "~ ~ ~".substring(2 * (parts.length - 1)));
        }
        return builder.buildFuture();
    }
}
