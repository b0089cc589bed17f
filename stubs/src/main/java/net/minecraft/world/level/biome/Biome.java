// Stand-in for Minecraft's Biome: biomes are told apart by their registry key only.
package net.minecraft.world.level.biome;

public final class Biome {
}
