/* Stand-in helper for Minecraft's hand-built structure pieces (Minecraft cannot be had here): a hollow box plus set blocks. */
package net.minecraft.world.level.levelgen.structure;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class ShellPiece extends StructurePiece {
	private final BlockState wall;
	private final BlockState inside;
	/** Blocks set after the shell, keyed by position relative to the box's min corner. */
	private final Map<BlockPos, BlockState> extras = new LinkedHashMap<>();

	public ShellPiece(StructurePieceType type, BoundingBox box, BlockState wall, BlockState inside) {
		super(type, box);
		this.wall = wall;
		this.inside = inside;
	}

	public ShellPiece with(int x, int y, int z, BlockState state) {
		extras.put(new BlockPos(x, y, z), state);
		return this;
	}

	@Override
	public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
			RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
		int w = boundingBox.getXSpan(), h = boundingBox.getYSpan(), d = boundingBox.getZSpan();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				for (int z = 0; z < d; z++) {
					boolean edge = x == 0 || y == 0 || z == 0 || x == w - 1 || y == h - 1 || z == d - 1;
					placeBlock(level, edge ? wall : inside, x, y, z, chunkBox);
				}
			}
		}
		extras.forEach((p, state) -> placeBlock(level, state, p.getX(), p.getY(), p.getZ(), chunkBox));
	}
}
