/* Stand-in for Minecraft's MultiNoiseBiomeSourceParameterLists (Minecraft cannot be had here): the vanilla biome parameter lists, registered on first use. */
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers each list on class load, holding only its name, not the per-biome climate parameters
 * Minecraft's lists carry.
 */
public final class MultiNoiseBiomeSourceParameterLists {
	public static final ResourceKey<MultiNoiseBiomeSourceParameterList> NETHER = register("nether");
	public static final ResourceKey<MultiNoiseBiomeSourceParameterList> OVERWORLD = register("overworld");

	private static ResourceKey<MultiNoiseBiomeSourceParameterList> register(String name) {
		Identifier id = Identifier.withDefaultNamespace(name);
		Registry.register(Registry.of(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST), id, new MultiNoiseBiomeSourceParameterList(id));
		return ResourceKey.create(Registries.MULTI_NOISE_BIOME_SOURCE_PARAMETER_LIST, id);
	}
}
