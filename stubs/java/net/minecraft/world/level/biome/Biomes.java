/* Stand-in for Minecraft's Biomes (Minecraft cannot be had here): biome keys. */
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds far fewer biome keys than Minecraft's Biomes, each created in the biome registry under the
 * default namespace.
 */
public final class Biomes {
	public static final ResourceKey<Biome> PLAINS = key("plains");
	public static final ResourceKey<Biome> FOREST = key("forest");
	public static final ResourceKey<Biome> TAIGA = key("taiga");
	public static final ResourceKey<Biome> JUNGLE = key("jungle");
	public static final ResourceKey<Biome> OCEAN = key("ocean");
	public static final ResourceKey<Biome> WARM_OCEAN = key("warm_ocean");
	public static final ResourceKey<Biome> MUSHROOM_FIELDS = key("mushroom_fields");
	public static final ResourceKey<Biome> PALE_GARDEN = key("pale_garden");
	public static final ResourceKey<Biome> LUSH_CAVES = key("lush_caves");
	public static final ResourceKey<Biome> DEEP_DARK = key("deep_dark");
	public static final ResourceKey<Biome> SULFUR_CAVES = key("sulfur_caves");
	public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
	public static final ResourceKey<Biome> CRIMSON_FOREST = key("crimson_forest");
	public static final ResourceKey<Biome> WARPED_FOREST = key("warped_forest");
	public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley");
	public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas");
	public static final ResourceKey<Biome> THE_END = key("the_end");
	public static final ResourceKey<Biome> SMALL_END_ISLANDS = key("small_end_islands");
	public static final ResourceKey<Biome> MEADOW = key("meadow");
	public static final ResourceKey<Biome> BIRCH_FOREST = key("birch_forest");
	public static final ResourceKey<Biome> DARK_FOREST = key("dark_forest");
	public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
	public static final ResourceKey<Biome> SWAMP = key("swamp");
	public static final ResourceKey<Biome> BEACH = key("beach");
	public static final ResourceKey<Biome> DEEP_OCEAN = key("deep_ocean");
	public static final ResourceKey<Biome> COLD_OCEAN = key("cold_ocean");
	public static final ResourceKey<Biome> SAVANNA = key("savanna");
	public static final ResourceKey<Biome> DESERT = key("desert");
	public static final ResourceKey<Biome> BADLANDS = key("badlands");
	public static final ResourceKey<Biome> DRIPSTONE_CAVES = key("dripstone_caves");
	public static final ResourceKey<Biome> END_HIGHLANDS = key("end_highlands");

	private static ResourceKey<Biome> key(String name) {
		return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
	}
}
