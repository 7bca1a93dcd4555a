// Stand-in for net.minecraft.world.gen.NoiseGenerator (Minecraft 1.7.10 / Forge): the noise base class.
package net.minecraft.world.gen;

public abstract class NoiseGenerator {
}
