/* Stand-in for Minecraft's NoiseGeneratorSettings (Minecraft cannot be had here): what a dimension's terrain is made of and how high it lies. */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Terrain surface = baseHeight + variation * noise; with islandRadius > 0 there is terrain only
 * within that distance of the origin. Below sea level the fluid fills up.
 */
public record NoiseGeneratorSettings(BlockState defaultBlock, BlockState defaultFluid, int seaLevel, int baseHeight, int variation,
		int islandRadius) {
	public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
	public static final ResourceKey<NoiseGeneratorSettings> NETHER = key("nether");
	public static final ResourceKey<NoiseGeneratorSettings> END = key("end");
	/** By id in the noise settings registry. */
	public static final Codec<Holder<NoiseGeneratorSettings>> CODEC = Identifier.CODEC.xmap(
			id -> Registry.of(Registries.NOISE_SETTINGS).get(ResourceKey.create(Registries.NOISE_SETTINGS, id)).orElseThrow(),
			holder -> holder.unwrapKey().orElseThrow().identifier());

	private static ResourceKey<NoiseGeneratorSettings> key(String name) {
		return ResourceKey.create(Registries.NOISE_SETTINGS, Identifier.withDefaultNamespace(name));
	}
}
