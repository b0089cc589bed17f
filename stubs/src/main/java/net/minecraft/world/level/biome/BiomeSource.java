// Stand-in for Minecraft's BiomeSource: answers from host-set rectangles, later ones on top, minecraft:plains elsewhere.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class BiomeSource {
    public static final ResourceLocation DEFAULT = new ResourceLocation("minecraft", "plains");

    /** Inclusive block x/z bounds. */
    private record Area(int minX, int minZ, int maxX, int maxZ, Holder<Biome> biome) {
        boolean contains(int x, int z) {
            return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
        }
    }

    private final Registry<Biome> biomes;
    private final List<Area> areas = new ArrayList<>();

    public BiomeSource(Registry<Biome> biomes) {
        this.biomes = biomes;
    }

    /** Makes every column from (x0, z0) to (x1, z1), inclusive, the given biome. */
    public void setBiome(ResourceLocation biome, int x0, int z0, int x1, int z1) {
        areas.add(new Area(Math.min(x0, x1), Math.min(z0, z1), Math.max(x0, x1), Math.max(z0, z1), holder(biome)));
    }

    /** The biome at quart coordinates (a block coordinate divided by 4). */
    public Holder<Biome> m_203407_(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        // The quartY and sampler arguments are ignored, so every height in a column gets the same
        // biome; Minecraft's sources can vary the biome with height and read the sampler.
        int x = quartX << 2;
        int z = quartZ << 2;
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (areas.get(i).contains(x, z)) {
                return areas.get(i).biome();
            }
        }
        return holder(DEFAULT);
    }

    private Holder<Biome> holder(ResourceLocation id) {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, id);
        return biomes.getHolder(key).orElseGet(() -> biomes.register(key, new Biome()));
    }
}
