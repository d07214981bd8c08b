/* Stand-in for Minecraft's MultiNoiseBiomeSource (Minecraft cannot be had here): a preset's biomes spread by the climate noise, cave biomes below y 0. */
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Picks biomes from a fixed list by one noise value instead of matching Minecraft's climate
 * parameter points, so biome layout differs from Minecraft's.
 */
public class MultiNoiseBiomeSource extends BiomeSource {
	private static final List<ResourceKey<Biome>> OVERWORLD = List.of(Biomes.PLAINS, Biomes.MEADOW, Biomes.FOREST, Biomes.BIRCH_FOREST,
			Biomes.DARK_FOREST, Biomes.PALE_GARDEN, Biomes.TAIGA, Biomes.SNOWY_PLAINS, Biomes.SWAMP, Biomes.MUSHROOM_FIELDS, Biomes.BEACH,
			Biomes.DEEP_OCEAN, Biomes.COLD_OCEAN, Biomes.OCEAN, Biomes.WARM_OCEAN, Biomes.JUNGLE, Biomes.SAVANNA, Biomes.DESERT, Biomes.BADLANDS);
	private static final List<ResourceKey<Biome>> OVERWORLD_CAVES = List.of(Biomes.LUSH_CAVES, Biomes.DRIPSTONE_CAVES, Biomes.DEEP_DARK,
			Biomes.SULFUR_CAVES);
	private static final List<ResourceKey<Biome>> NETHER = List.of(Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST, Biomes.WARPED_FOREST,
			Biomes.SOUL_SAND_VALLEY, Biomes.BASALT_DELTAS);

	final Identifier preset;
	private final List<Holder<Biome>> surface;
	private final List<Holder<Biome>> caves;

	/**
	 * A preset whose path is "nether" gets the nether list for all heights; any other preset gets
	 * the overworld lists, unlike Minecraft, which resolves only registered presets.
	 */
	MultiNoiseBiomeSource(String preset) {
		this.preset = Identifier.parse(preset);
		boolean nether = this.preset.getPath().equals("nether");
		surface = holders(nether ? NETHER : OVERWORLD);
		caves = nether ? surface : holders(OVERWORLD_CAVES);
	}

	public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> preset) {
		return new MultiNoiseBiomeSource(preset.value().preset().toString());
	}

	private static List<Holder<Biome>> holders(List<ResourceKey<Biome>> keys) {
		return keys.stream().map(key -> Registry.of(Registries.BIOME).get(key).orElseThrow()).toList();
	}

	@Override
	public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
		List<Holder<Biome>> list = quartY < 0 ? caves : surface;
		double v = sampler.noise().getValue(quartX, quartY < 0 ? 1000 : 0, quartZ);
		// the noise clusters round 0, so it is stretched before it picks a slot
		return list.get(Math.clamp((int) ((v * 2 + 1) / 2 * list.size()), 0, list.size() - 1));
	}

	@Override
	public Set<Holder<Biome>> possibleBiomes() {
		Set<Holder<Biome>> all = new LinkedHashSet<>(surface);
		all.addAll(caves);
		return all;
	}
}
