/* Stand-in for Minecraft's StructurePlacement (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** Decides in which chunks the structures of a set may start. */
public abstract class StructurePlacement {
	private final float frequency;
	protected final int salt;

	protected StructurePlacement(float frequency, int salt) {
		this.frequency = frequency;
		this.salt = salt;
	}

	/** A placement chunk that also passes the frequency roll, seeded by world seed, chunk and salt. */
	public boolean isStructureChunk(ChunkGeneratorStructureState state, int x, int z) {
		if (!isPlacementChunk(state, x, z)) {
			return false;
		}
		if (frequency >= 1.0F) {
			return true;
		}
		WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
		random.setLargeFeatureWithSalt(state.getLevelSeed(), x, z, salt);
		return random.nextFloat() < frequency;
	}

	protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z);
}
