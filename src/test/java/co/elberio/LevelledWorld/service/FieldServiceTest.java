/*
 * Checks that FieldService.create on a dimension with no bundled profile builds one from the
 * overworld or built-in profile. It keeps that profile's spline, mask, ramp and pockets, and uses
 * base 1.0, a world-zero origin and the dimension's own id. The fake server and level are built
 * inside a temporary world folder.
 */
package co.elberio.LevelledWorld.service;

import static org.junit.jupiter.api.Assertions.*;

import co.elberio.LevelledWorld.data.LevelledWorldData;
import co.elberio.LevelledWorld.field.DimensionProfile;
import co.elberio.LevelledWorld.field.LevelField;
import java.nio.file.Path;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FieldServiceTest {

    @Test
    void anUnlistedDimensionFallsBackToTheOverworldShapeAtWorldZero(@TempDir Path world) {
        // A server on a temporary world with a fixed seed, plus an overworld entry.
        MinecraftServer server = new MinecraftServer(world, 42L);
        server.addLevel(Level.OVERWORLD, DimensionType.OVERWORLD);
        // Sea level 48 over min y 0 puts two bundled spline points at y 0: only the fallback's
        // lenient spline accepts that, a strict one would leave the dimension disabled.
        ServerLevel level = server.addLevel(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation("lwtest:void")), new DimensionType(8.0, 0, 256, 48));
        // The precondition: no profile is registered for this id, so the fallback path must run.
        assertNull(LevelledWorldData.profile("lwtest:void"));

        LevelField field = FieldService.create(level);
        DimensionProfile base = LevelledWorldData.overworldOrBuiltin();
        // The expected 8.0 equals the first DimensionType argument; the spline, mask, ramp and
        // pockets are taken unchanged from the base profile.
        assertEquals(new DimensionProfile("lwtest:void", true, 1.0, DimensionProfile.OriginMode.WORLD_ZERO, 8.0,
                base.depthSpline(), base.mask(), base.ramp(), base.pockets()), field.profile());
    }
}
