/* Stand-in for Minecraft's WorldgenRandom (Minecraft cannot be had here): a random reseeded from world seed and position. */
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom implements RandomSource {
	private final RandomSource source;

	public WorldgenRandom(RandomSource source) {
		this.source = source;
	}

	/**
	 * All seed methods here use this mix, so none match Minecraft's seeds, whose decoration seed
	 * is built from two odd longs drawn after seeding with the world seed.
	 */
	private static long mix(long a, long b) {
		long h = (a ^ b * 0x9E3779B97F4A7C15L) * 0xBF58476D1CE4E5B9L;
		return h ^ h >>> 29;
	}

	/** Seeds from world seed and a chunk's block corner; returns the seed used. */
	public long setDecorationSeed(long seed, int x, int z) {
		long decoration = mix(mix(seed, x), z);
		setSeed(decoration);
		return decoration;
	}

	public void setFeatureSeed(long decorationSeed, int index, int step) {
		setSeed(mix(mix(decorationSeed, index), step));
	}

	public void setLargeFeatureSeed(long seed, int chunkX, int chunkZ) {
		setSeed(mix(mix(mix(seed, 1), chunkX), chunkZ));
	}

	public void setLargeFeatureWithSalt(long seed, int chunkX, int chunkZ, int salt) {
		setSeed(mix(mix(mix(seed, salt), chunkX), chunkZ));
	}

	public static RandomSource seedSlimeChunk(int chunkX, int chunkZ, long seed, long salt) {
		return new LegacyRandomSource(mix(mix(mix(seed, salt), chunkX), chunkZ));
	}

	@Override
	public void setSeed(long seed) {
		source.setSeed(seed);
	}

	@Override
	public RandomSource fork() {
		return source.fork();
	}

	@Override
	public int nextInt() {
		return source.nextInt();
	}

	@Override
	public int nextInt(int bound) {
		return source.nextInt(bound);
	}

	@Override
	public long nextLong() {
		return source.nextLong();
	}

	@Override
	public boolean nextBoolean() {
		return source.nextBoolean();
	}

	@Override
	public float nextFloat() {
		return source.nextFloat();
	}

	@Override
	public double nextDouble() {
		return source.nextDouble();
	}

	@Override
	public double nextGaussian() {
		return source.nextGaussian();
	}
}
