/* Stand-in for Minecraft's NormalNoise (Minecraft cannot be had here): octaves of smoothed lattice value noise. */
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

public final class NormalNoise {
	private final long[] seeds;
	private final double[] amplitudes;
	private final int firstOctave;

	private NormalNoise(RandomSource random, int firstOctave, double[] amplitudes) {
		this.firstOctave = firstOctave;
		this.amplitudes = amplitudes;
		seeds = new long[amplitudes.length];
		for (int i = 0; i < seeds.length; i++) seeds[i] = random.nextLong();
	}

	public static NormalNoise create(RandomSource random, int firstOctave, double... amplitudes) {
		return new NormalNoise(random, firstOctave, amplitudes);
	}

	/** Roughly in [-1, 1]. */
	public double getValue(double x, double y, double z) {
		// Each octave here is value noise blended from hashed lattice corners, and the sum is
		// divided by the total amplitude; Minecraft's NormalNoise instead adds two Perlin noises
		// and scales them by a fixed factor.
		double sum = 0, total = 0;
		for (int i = 0; i < seeds.length; i++) {
			double f = Math.pow(2, firstOctave + i);
			sum += amplitudes[i] * octave(seeds[i], x * f, y * f, z * f);
			total += amplitudes[i];
		}
		return total == 0 ? 0 : sum / total;
	}

	private static double octave(long seed, double x, double y, double z) {
		int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y), z0 = (int) Math.floor(z);
		double fx = smooth(x - x0), fy = smooth(y - y0), fz = smooth(z - z0);
		double v = 0;
		// trilinear blend of the eight lattice corners
		for (int c = 0; c < 8; c++) {
			int dx = c & 1, dy = c >> 1 & 1, dz = c >> 2;
			v += (dx == 1 ? fx : 1 - fx) * (dy == 1 ? fy : 1 - fy) * (dz == 1 ? fz : 1 - fz) * lattice(seed, x0 + dx, y0 + dy, z0 + dz);
		}
		return v;
	}

	private static double smooth(double t) {
		return t * t * (3 - 2 * t);
	}

	private static double lattice(long seed, int x, int y, int z) {
		long h = seed ^ x * 0x9E3779B97F4A7C15L ^ y * 0xC2B2AE3D27D4EB4FL ^ z * 0x165667B19E3779F9L;
		h = (h ^ h >>> 31) * 0xBF58476D1CE4E5B9L;
		h ^= h >>> 29;
		return (h >>> 11) * 0x1.0p-52 - 1;
	}
}
