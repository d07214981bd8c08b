/* Stand-in for Minecraft's OceanMonumentPieces (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ShellPiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class OceanMonumentPieces {
	private static final BlockState PRISMARINE = Blocks.PRISMARINE.defaultBlockState();
	private static final BlockState WATER = Blocks.WATER.defaultBlockState();

	/** The monument is one building piece centred on the chunk, its floor at height 39. */
	public static void addPieces(Structure.GenerationContext context, List<StructurePiece> pieces) {
		ChunkPos chunk = context.chunkPos();
		pieces.add(new MonumentBuilding(chunk.getMinBlockX() - 21, 39, chunk.getMinBlockZ() - 21, context.random()));
	}

	/** A water-filled prismarine hall holding a gold-cored room and, two times in three, a sponge room. */
	public static class MonumentBuilding extends ShellPiece {
		private final List<StructurePiece> childPieces = new ArrayList<>();

		public MonumentBuilding(int x, int y, int z, RandomSource random) {
			super(StructurePieceType.OCEAN_MONUMENT_BUILDING, new BoundingBox(x, y, z, x + 57, y + 22, z + 57), PRISMARINE, WATER);
			// This stub has only a core room and at most one sponge room, facing one fixed way.
			// The game's monument builds wings, a penthouse and a grid of linked rooms, and spawns
			// three elder guardians, none of which happen here.
			ShellPiece core = new ShellPiece(StructurePieceType.OCEAN_MONUMENT_CORE_ROOM,
					new BoundingBox(x + 21, y + 1, z + 21, x + 36, y + 8, z + 36), PRISMARINE, WATER);
			for (int i = 0; i < 8; i++) {
				core.with(7 + (i & 1), 1 + (i >> 1 & 1), 7 + (i >> 2 & 1), Blocks.GOLD_BLOCK.defaultBlockState());
			}
			childPieces.add(core);
			if (random.nextInt(3) != 0) {
				int rx = x + 4 + random.nextInt(40), rz = z + 4 + random.nextInt(40);
				childPieces.add(new OceanMonumentSimpleTopRoom(new BoundingBox(rx, y + 13, rz, rx + 7, y + 17, rz + 7), random));
			}
		}

		@Override
		public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
				RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
			super.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, referencePos);
			for (StructurePiece child : childPieces) {
				if (child.getBoundingBox().intersects(chunkBox)) {
					child.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, referencePos);
				}
			}
		}
	}

	/** A small upper room with wet sponges hanging in about half its inner columns. */
	public static class OceanMonumentSimpleTopRoom extends ShellPiece {
		public OceanMonumentSimpleTopRoom(BoundingBox box, RandomSource random) {
			super(StructurePieceType.OCEAN_MONUMENT_SIMPLE_TOP_ROOM, box, PRISMARINE, WATER);
			for (int x = 1; x < box.getXSpan() - 1; x++) {
				for (int z = 1; z < box.getZSpan() - 1; z++) {
					if (random.nextBoolean()) {
						with(x, 3, z, Blocks.WET_SPONGE.defaultBlockState());
					}
				}
			}
		}
	}
}
