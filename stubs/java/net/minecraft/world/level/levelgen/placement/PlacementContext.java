/* Stand-in for Minecraft's PlacementContext (Minecraft cannot be had here): what placement modifiers read. */
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

public class PlacementContext {
	private final WorldGenLevel level;

	public PlacementContext(WorldGenLevel level, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {
		this.level = level;
	}

	public int getHeight(Heightmap.Types type, int x, int z) {
		return level.getHeight(type, x, z);
	}
}
