/* Stand-in for Minecraft's ChunkGeneratorStructureState (Minecraft cannot be had here): the structure sets a generator can place. */
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
	private final RandomState randomState;
	private final long levelSeed;
	private final List<Holder<StructureSet>> possibleStructureSets;

	public ChunkGeneratorStructureState(RandomState randomState, long levelSeed, List<Holder<StructureSet>> possibleStructureSets) {
		this.randomState = randomState;
		this.levelSeed = levelSeed;
		this.possibleStructureSets = possibleStructureSets;
	}

	/**
	 * Scans the sets on each call and computes no concentric ring positions, whereas Minecraft
	 * precomputes the placements per structure and the ring positions.
	 */
	public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
		return possibleStructureSets.stream().map(Holder::value)
				.filter(set -> set.structures().stream().anyMatch(e -> e.structure().value() == structure.value()))
				.map(StructureSet::placement).toList();
	}

	public List<Holder<StructureSet>> possibleStructureSets() {
		return possibleStructureSets;
	}

	public long getLevelSeed() {
		return levelSeed;
	}

	public RandomState randomState() {
		return randomState;
	}
}
