/* Stand-in for Minecraft's RandomState (Minecraft cannot be had here): the world seed's noises and position randoms. */
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
	private final long seed;
	final NormalNoise terrain;
	private final Climate.Sampler sampler;

	private RandomState(long seed) {
		this.seed = seed;
		terrain = NormalNoise.create(new LegacyRandomSource(seed), -7, 1.0, 0.5, 0.25);
		sampler = new Climate.Sampler(NormalNoise.create(new LegacyRandomSource(seed ^ 0x5EEDL), -6, 1.0, 0.5));
	}

	public static RandomState create(long seed) {
		return new RandomState(seed);
	}

	public Climate.Sampler sampler() {
		return sampler;
	}

	/**
	 * A new factory per call, where Minecraft caches one per id.
	 */
	public PositionalRandomFactory getOrCreateRandomFactory(Identifier id) {
		return new PositionalRandomFactory(seed ^ id.toString().hashCode() * 0x9E3779B97F4A7C15L);
	}
}
