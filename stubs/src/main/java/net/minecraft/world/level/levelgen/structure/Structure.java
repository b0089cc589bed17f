// Stand-in for Minecraft's Structure: a structure kind, known by its entry in the structure registry.
package net.minecraft.world.level.levelgen.structure;

public class Structure {
}
