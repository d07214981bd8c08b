/* Stand-in for Minecraft's StructurePiece (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
	private final StructurePieceType type;
	protected final BoundingBox boundingBox;

	protected StructurePiece(StructurePieceType type, BoundingBox boundingBox) {
		this.type = type;
		this.boundingBox = boundingBox;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	public StructurePieceType getType() {
		return type;
	}

	public void move(int x, int y, int z) {
		boundingBox.move(x, y, z);
	}

	/** Writes the part of this piece that lies in chunkBox. */
	public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
			RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos);

	/** Sets one block, given relative to the box's min corner, if it lies in chunkBox. */
	protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox chunkBox) {
		BlockPos pos = worldPos(x, y, z);
		if (chunkBox.isInside(pos)) {
			level.setBlock(pos, state, 2);
		}
	}

	protected BlockPos worldPos(int x, int y, int z) {
		return new BlockPos(boundingBox.minX() + x, boundingBox.minY() + y, boundingBox.minZ() + z);
	}
}
