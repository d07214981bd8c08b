/* Stand-in for Minecraft's WorldDimensions (Minecraft cannot be had here): the level stems of a world. */
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
	/** The same dimensions with the overworld's generator swapped (its type is kept). */
	public WorldDimensions replaceOverworldGenerator(RegistryAccess registryAccess, ChunkGenerator generator) {
		Map<ResourceKey<LevelStem>, LevelStem> stems = new LinkedHashMap<>(dimensions);
		stems.computeIfPresent(LevelStem.OVERWORLD, (key, stem) -> new LevelStem(stem.type(), generator));
		return new WorldDimensions(stems);
	}
}
