/* Stand-in for Minecraft's StructureSpawnOverride (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.biome.MobSpawnSettings;

public record StructureSpawnOverride(BoundingBoxType boundingBox, WeightedList<MobSpawnSettings.SpawnerData> spawns) {
	public enum BoundingBoxType {
		PIECE,
		STRUCTURE
	}
}
