/* Stand-in for Minecraft's BiomeTags (Minecraft cannot be had here): Biome tag keys; their entries are bound with Registry.tag. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
	public static final TagKey<Biome> PRODUCES_CORALS_FROM_BONEMEAL = create("produces_corals_from_bonemeal");

	private static TagKey<Biome> create(String name) {
		return TagKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
	}
}
