/* Stand-in for Minecraft's StructureManager (Minecraft cannot be had here): finds structure starts through the chunks' structure references. */
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheck;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Finds structure starts by reading one chunk's structure references at STRUCTURE_REFERENCES
 * status, then loading each referenced chunk at STRUCTURE_STARTS status and keeping its valid
 * start for that structure.
 */
public class StructureManager {
	private final LevelAccessor level;

	/**
	 * The world options and structure check are ignored here, so no lookup is gated by them,
	 * unlike Minecraft, which keeps both for its structure checks.
	 */
	public StructureManager(LevelAccessor level, WorldOptions worldOptions, StructureCheck structureCheck) {
		this.level = level;
	}

	/** The valid starts that the references of one chunk point to, for every structure that matches. */
	public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> matcher) {
		List<StructureStart> starts = new ArrayList<>();
		for (Map.Entry<Structure, LongSet> entry : level.getChunk(pos.x(), pos.z(), ChunkStatus.STRUCTURE_REFERENCES).getAllReferences().entrySet()) {
			if (matcher.test(entry.getKey())) {
				addStarts(entry.getKey(), entry.getValue(), starts);
			}
		}
		return starts;
	}

	public List<StructureStart> startsForStructure(SectionPos pos, Structure structure) {
		List<StructureStart> starts = new ArrayList<>();
		addStarts(structure, level.getChunk(pos.x(), pos.z(), ChunkStatus.STRUCTURE_REFERENCES).getReferencesForStructure(structure), starts);
		return starts;
	}

	private void addStarts(Structure structure, LongSet references, List<StructureStart> starts) {
		for (long reference : references) {
			StructureStart start = getStartForStructure(null, structure, level.getChunk(ChunkPos.getX(reference), ChunkPos.getZ(reference), ChunkStatus.STRUCTURE_STARTS));
			if (start != null && start.isValid()) {
				starts.add(start);
			}
		}
	}

	public StructureStart getStartForStructure(SectionPos pos, Structure structure, ChunkAccess chunk) {
		return chunk.getStartForStructure(structure);
	}

	/** The start of this structure whose overall box holds the position, or the invalid start. */
	public StructureStart getStructureAt(BlockPos pos, Structure structure) {
		for (StructureStart start : startsForStructure(SectionPos.of(pos), structure)) {
			if (start.getBoundingBox().isInside(pos)) {
				return start;
			}
		}
		return StructureStart.INVALID_START;
	}

	public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
		return getStructureWithPieceAt(pos, holder -> holder.is(tag));
	}

	/** The start of a matching structure with a piece whose box holds the position, or the invalid start. */
	public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> matcher) {
		Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
		for (StructureStart start : startsForStructure(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4), structure -> matcher.test(registry.wrapAsHolder(structure)))) {
			for (StructurePiece piece : start.getPieces()) {
				if (piece.getBoundingBox().isInside(pos)) {
					return start;
				}
			}
		}
		return StructureStart.INVALID_START;
	}
}
