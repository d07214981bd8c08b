/* Stand-in for Minecraft's PositionalRandomFactory (Minecraft cannot be had here): a random per block position. */
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public record PositionalRandomFactory(long seed) {
	public RandomSource at(int x, int y, int z) {
		return new XoroshiroRandomSource(seed ^ x * 0x2545F4914F6CDD1DL ^ y * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL);
	}
}
