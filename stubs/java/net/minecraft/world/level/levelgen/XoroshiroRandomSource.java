/* Stand-in for Minecraft's XoroshiroRandomSource (Minecraft cannot be had here): a splitmix64 stream. */
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class XoroshiroRandomSource implements RandomSource {
	private long state;

	public XoroshiroRandomSource(long seed) {
		state = seed;
	}

	@Override
	public RandomSource fork() {
		return new XoroshiroRandomSource(nextLong());
	}

	@Override
	public void setSeed(long seed) {
		state = seed;
	}

	/**
	 * Minecraft's source expands the seed to two longs and steps Xoroshiro128++, so no stream here
	 * matches it.
	 */
	@Override
	public long nextLong() {
		long z = state += 0x9E3779B97F4A7C15L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		return z ^ (z >>> 31);
	}

	@Override
	public int nextInt() {
		return (int) nextLong();
	}

	@Override
	public int nextInt(int bound) {
		return (int) Long.remainderUnsigned(nextLong() >>> 1, bound);
	}

	@Override
	public boolean nextBoolean() {
		return nextLong() < 0;
	}

	@Override
	public float nextFloat() {
		return (nextLong() >>> 40) * 0x1.0p-24f;
	}

	@Override
	public double nextDouble() {
		return (nextLong() >>> 11) * 0x1.0p-53;
	}

	@Override
	public double nextGaussian() {
		// Box-Muller from two uniform draws
		return Math.sqrt(-2 * Math.log(1 - nextDouble())) * Math.cos(2 * Math.PI * nextDouble());
	}
}
