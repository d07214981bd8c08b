/* Stand-in for Minecraft's StrongholdPieces (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ShellPiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** A stone brick stronghold: one room of each kind in a chain that ends in the portal room. */
public class StrongholdPieces {
	private record Room(StructurePieceType type, int width, int height, int depth) {
	}

	private static final Room[] ROOMS = {
			new Room(StructurePieceType.STRONGHOLD_START, 5, 11, 5),
			new Room(StructurePieceType.STRONGHOLD_STRAIGHT, 5, 5, 7),
			new Room(StructurePieceType.STRONGHOLD_LEFT_TURN, 5, 5, 5),
			new Room(StructurePieceType.STRONGHOLD_ROOM_CROSSING, 11, 7, 11),
			new Room(StructurePieceType.STRONGHOLD_PRISON_HALL, 9, 5, 11),
			new Room(StructurePieceType.STRONGHOLD_STRAIGHT_STAIRS_DOWN, 5, 11, 8),
			new Room(StructurePieceType.STRONGHOLD_CHEST_CORRIDOR, 5, 5, 7),
			new Room(StructurePieceType.STRONGHOLD_FIVE_CROSSING, 10, 9, 11),
			new Room(StructurePieceType.STRONGHOLD_LIBRARY, 14, 11, 15),
			new Room(StructurePieceType.STRONGHOLD_RIGHT_TURN, 5, 5, 5),
			new Room(StructurePieceType.STRONGHOLD_STAIRS_DOWN, 5, 11, 5),
			new Room(StructurePieceType.STRONGHOLD_FILLER_CORRIDOR, 5, 5, 4),
			new Room(StructurePieceType.STRONGHOLD_PORTAL_ROOM, 11, 8, 16)};

	public static void addPieces(Structure.GenerationContext context, List<StructurePiece> pieces) {
		WorldgenRandom random = context.random();
		ChunkPos chunk = context.chunkPos();
		int x = chunk.getMinBlockX(), z = chunk.getMinBlockZ(), y = 10 + random.nextInt(30);
		BoundingBox box = null;
		// Each room type appears exactly once, in this fixed order. The game picks weighted random
		// pieces and branches off side corridors.
		for (Room room : ROOMS) {
			box = box == null
					? new BoundingBox(x, y, z, x + room.width() - 1, y + room.height() - 1, z + room.depth() - 1)
					: BoundingBox.beside(box, random.nextBoolean(), room.width(), room.height(), room.depth());
			ShellPiece piece = new ShellPiece(room.type(), box, Blocks.STONE_BRICKS.defaultBlockState(), Blocks.AIR.defaultBlockState());
			if (room.type() == StructurePieceType.STRONGHOLD_CHEST_CORRIDOR) {
				piece.with(2, 1, 3, Blocks.CHEST.defaultBlockState());
			} else if (room.type() == StructurePieceType.STRONGHOLD_PORTAL_ROOM) {
				// Twelve frames around the 3 by 3 portal opening, and a spawner by the door.
				for (int i = 0; i < 3; i++) {
					// The frames keep their default state here. In the game each frame faces the
					// opening and has a one in ten chance of holding an eye.
					piece.with(3, 1, 8 + i, Blocks.END_PORTAL_FRAME.defaultBlockState())
							.with(7, 1, 8 + i, Blocks.END_PORTAL_FRAME.defaultBlockState())
							.with(4 + i, 1, 7, Blocks.END_PORTAL_FRAME.defaultBlockState())
							.with(4 + i, 1, 11, Blocks.END_PORTAL_FRAME.defaultBlockState());
				}
				piece.with(5, 1, 4, Blocks.SPAWNER.defaultBlockState());
			}
			pieces.add(piece);
		}
	}
}
