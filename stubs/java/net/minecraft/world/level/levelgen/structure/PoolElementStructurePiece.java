/* Stand-in for Minecraft's PoolElementStructurePiece (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** One pool element of a jigsaw structure, placed at a position with a rotation. */
public class PoolElementStructurePiece extends StructurePiece {
	private final StructureTemplateManager structureTemplateManager;
	private final StructurePoolElement element;
	private BlockPos position;
	private final Rotation rotation;

	public PoolElementStructurePiece(StructureTemplateManager structureTemplateManager, StructurePoolElement element,
			BlockPos position, Rotation rotation, BoundingBox box) {
		super(StructurePieceType.JIGSAW, box);
		this.structureTemplateManager = structureTemplateManager;
		this.element = element;
		this.position = position;
		this.rotation = rotation;
	}

	public StructurePoolElement getElement() {
		return element;
	}

	public BlockPos getPosition() {
		return position;
	}

	public Rotation getRotation() {
		return rotation;
	}

	@Override
	public void move(int x, int y, int z) {
		super.move(x, y, z);
		position = position.offset(x, y, z);
	}

	@Override
	public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
			RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
		// Drops structureManager, generator and referencePos; in Minecraft these go on to the
		// element's place, with referencePos as the pivot and the piece's liquid settings added.
		element.place(structureTemplateManager, level, position, rotation, chunkBox, random);
	}
}
