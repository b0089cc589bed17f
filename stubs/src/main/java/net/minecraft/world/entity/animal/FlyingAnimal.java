// Stand-in for Minecraft's FlyingAnimal: an animal that can fly (bees, parrots).
package net.minecraft.world.entity.animal;

/**
 * Declares no isFlying, unlike the game's.
 */
public interface FlyingAnimal {
}
