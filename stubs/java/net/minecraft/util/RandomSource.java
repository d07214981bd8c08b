/* Stand-in for Minecraft's RandomSource (Minecraft cannot be had here): a seeded random number source. */
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
	static RandomSource create() {
		return create(System.nanoTime());
	}

	static RandomSource create(long seed) {
		return new LegacyRandomSource(seed);
	}

	RandomSource fork();

	void setSeed(long seed);

	int nextInt();

	int nextInt(int bound);

	long nextLong();

	boolean nextBoolean();

	float nextFloat();

	double nextDouble();

	double nextGaussian();
}
