/* Stand-in for Minecraft's ScatteredFeaturePiece (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** A lone surface building (desert pyramid, jungle temple, swamp hut) drawn as a shell. */
public class ScatteredFeaturePiece extends ShellPiece {
	/** Ground height the piece stands on; -1 until it is known. */
	private int heightPosition = -1;

	public ScatteredFeaturePiece(StructurePieceType type, int x, int y, int z, int width, int height, int depth,
			BlockState wall, BlockState inside) {
		super(type, new BoundingBox(x, y, z, x + width - 1, y + height - 1, z + depth - 1), wall, inside);
	}

	/** On first placement the piece is set onto the average ground height of its four corners. */
	@Override
	public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
			RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
		if (heightPosition < 0) {
			Heightmap.Types type = Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
			heightPosition = (level.getHeight(type, boundingBox.minX(), boundingBox.minZ()) + level.getHeight(type, boundingBox.maxX(), boundingBox.minZ())
					+ level.getHeight(type, boundingBox.minX(), boundingBox.maxZ()) + level.getHeight(type, boundingBox.maxX(), boundingBox.maxZ())) / 4;
			move(0, heightPosition - boundingBox.minY(), 0);
		}
		super.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, referencePos);
	}
}
