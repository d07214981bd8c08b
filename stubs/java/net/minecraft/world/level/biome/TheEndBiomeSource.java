/* Stand-in for Minecraft's TheEndBiomeSource (Minecraft cannot be had here): the main island, small islands further out. */
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

public class TheEndBiomeSource extends BiomeSource {
	private final Holder<Biome> end = Registry.of(Registries.BIOME).get(Biomes.THE_END).orElseThrow();
	private final Holder<Biome> islands = Registry.of(Registries.BIOME).get(Biomes.SMALL_END_ISLANDS).orElseThrow();
	private final Holder<Biome> highlands = Registry.of(Registries.BIOME).get(Biomes.END_HIGHLANDS).orElseThrow();

	@Override
	public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
		if ((long) quartX * quartX + (long) quartZ * quartZ <= 256 * 256) return end;
		// outer End: highlands and small islands in a checkerboard of 256-block cells
		return ((quartX >> 6) + (quartZ >> 6) & 1) == 0 ? highlands : islands;
	}

	@Override
	public Set<Holder<Biome>> possibleBiomes() {
		return new LinkedHashSet<>(List.of(end, highlands, islands));
	}
}
