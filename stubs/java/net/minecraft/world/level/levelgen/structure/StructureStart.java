/* Stand-in for Minecraft's StructureStart (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class StructureStart {
	public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());

	private final Structure structure;
	private final ChunkPos chunkPos;
	private final List<StructurePiece> pieces;

	public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
		this.structure = structure;
		this.chunkPos = chunkPos;
		this.pieces = pieces;
	}

	public boolean isValid() {
		return !pieces.isEmpty();
	}

	public Structure getStructure() {
		return structure;
	}

	public ChunkPos getChunkPos() {
		return chunkPos;
	}

	public List<StructurePiece> getPieces() {
		return pieces;
	}

	/** The box around all pieces, computed afresh since pieces can still be moved. */
	public BoundingBox getBoundingBox() {
		// Unlike Minecraft, there is no cache, no widening for terrain adaptation, and no
		// exception when there are no pieces.
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
		for (StructurePiece piece : pieces) {
			BoundingBox b = piece.getBoundingBox();
			minX = Math.min(minX, b.minX());
			minY = Math.min(minY, b.minY());
			minZ = Math.min(minZ, b.minZ());
			maxX = Math.max(maxX, b.maxX());
			maxY = Math.max(maxY, b.maxY());
			maxZ = Math.max(maxZ, b.maxZ());
		}
		return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/** Writes every piece that reaches into chunkBox. */
	public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
			RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
		// Throws on an empty list such as INVALID_START's, where Minecraft places nothing; no
		// afterPlace hook follows the loop.
		BoundingBox first = pieces.get(0).getBoundingBox();
		BlockPos center = first.getCenter();
		BlockPos reference = new BlockPos(center.getX(), first.minY(), center.getZ());
		for (StructurePiece piece : pieces) {
			if (piece.getBoundingBox().intersects(chunkBox)) {
				piece.postProcess(level, structureManager, chunkGenerator, random, chunkBox, chunkPos, reference);
			}
		}
	}
}
