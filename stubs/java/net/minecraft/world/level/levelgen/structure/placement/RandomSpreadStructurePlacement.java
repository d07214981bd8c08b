/* Stand-in for Minecraft's RandomSpreadStructurePlacement (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/**
 * The world is cut into square cells of spacing chunks; each cell holds one candidate chunk,
 * picked by the seed at least separation chunks from the cell's far edges.
 */
public class RandomSpreadStructurePlacement extends StructurePlacement {
	private final int spacing;
	private final int separation;

	public RandomSpreadStructurePlacement(int spacing, int separation, float frequency, int salt) {
		super(frequency, salt);
		this.spacing = spacing;
		this.separation = separation;
	}

	public int spacing() {
		return spacing;
	}

	public ChunkPos getPotentialStructureChunk(long seed, int x, int z) {
		int cellX = Math.floorDiv(x, spacing);
		int cellZ = Math.floorDiv(z, spacing);
		WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
		random.setLargeFeatureWithSalt(seed, cellX, cellZ, salt);
		int range = spacing - separation;
		return new ChunkPos(cellX * spacing + random.nextInt(range), cellZ * spacing + random.nextInt(range));
	}

	@Override
	protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) {
		ChunkPos pos = getPotentialStructureChunk(state.getLevelSeed(), x, z);
		return pos.x() == x && pos.z() == z;
	}
}
