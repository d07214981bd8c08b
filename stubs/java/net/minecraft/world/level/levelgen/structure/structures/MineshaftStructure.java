/* Stand-in for Minecraft's MineshaftStructure (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.vehicle.minecart.MinecartChest;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.ShellPiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** A dirt room with a chain of timbered corridors running off it in +x and +z. */
public class MineshaftStructure extends Structure {
	public MineshaftStructure(StructureSettings settings, boolean mesa) {
		super(settings, (context, pieces) -> addPieces(context, pieces, mesa));
	}

	private static void addPieces(GenerationContext context, List<StructurePiece> pieces, boolean mesa) {
		WorldgenRandom random = context.random();
		ChunkPos chunk = context.chunkPos();
		int x = chunk.getMinBlockX() + 2;
		int z = chunk.getMinBlockZ() + 2;
		int y = mesa ? 50 + random.nextInt(20) : 10 + random.nextInt(30);
		BoundingBox box = new BoundingBox(x, y, z, x + 6 + random.nextInt(6), y + 3 + random.nextInt(3), z + 6 + random.nextInt(6));
		pieces.add(new ShellPiece(StructurePieceType.MINE_SHAFT_ROOM, box, Blocks.DIRT.defaultBlockState(), Blocks.AIR.defaultBlockState()));
		int corridors = 4 + random.nextInt(6);
		// The corridors only run in a single chain, each off the previous box, in +x or +z. The
		// game's mineshaft instead branches through rooms, crossings and stairs in every
		// direction.
		for (int i = 0; i < corridors; i++) {
			boolean alongX = random.nextBoolean();
			int length = 5 * (2 + random.nextInt(3));
			box = BoundingBox.beside(box, alongX, alongX ? length : 3, 3, alongX ? 3 : length);
			pieces.add(new Corridor(box, alongX, random.nextInt(4) == 0, mesa));
		}
	}

	/** A 3 by 3 tunnel with a fence-and-plank frame every 5 blocks, rails, cobwebs, and in its middle a chest minecart (or, in a spider corridor, a cave spider spawner). */
	private static final class Corridor extends StructurePiece {
		private final boolean alongX;
		private final boolean spiders;
		private final boolean mesa;

		Corridor(BoundingBox box, boolean alongX, boolean spiders, boolean mesa) {
			super(StructurePieceType.MINE_SHAFT_CORRIDOR, box);
			this.alongX = alongX;
			this.spiders = spiders;
			this.mesa = mesa;
		}

		/** Places at position i along the tunnel, height y, across offset a. */
		private void set(WorldGenLevel level, BlockState state, int i, int y, int a, BoundingBox chunkBox) {
			if (alongX) {
				placeBlock(level, state, i, y, a, chunkBox);
			} else {
				placeBlock(level, state, a, y, i, chunkBox);
			}
		}

		@Override
		public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
				RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
			int length = alongX ? boundingBox.getXSpan() : boundingBox.getZSpan();
			BlockState air = Blocks.AIR.defaultBlockState();
			BlockState planks = (mesa ? Blocks.DARK_OAK_PLANKS : Blocks.OAK_PLANKS).defaultBlockState();
			BlockState fence = (mesa ? Blocks.DARK_OAK_FENCE : Blocks.OAK_FENCE).defaultBlockState();
			for (int i = 0; i < length; i++) {
				boolean frame = i % 5 == 2;
				for (int a = 0; a < 3; a++) {
					for (int y = 0; y < 3; y++) {
						BlockState state = air;
						if (frame && y == 2) {
							state = planks;
						} else if (frame && a != 1) {
							state = fence;
						} else if (y == 2 && random.nextFloat() < 0.06F) {
							state = Blocks.COBWEB.defaultBlockState();
						}
						set(level, state, i, y, a, chunkBox);
					}
				}
				if (random.nextFloat() < 0.7F) {
					set(level, Blocks.RAIL.defaultBlockState(), i, 0, 1, chunkBox);
				}
			}
			int i = length / 2;
			BlockPos middle = alongX ? worldPos(i, 0, 1) : worldPos(1, 0, i);
			if (!spiders && chunkBox.isInside(middle)) {
				// The cart is spawned here with no loot table. The game gives its mineshaft chest
				// minecarts the abandoned mineshaft loot table.
				MinecartChest cart = EntityTypes.CHEST_MINECART.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
				cart.setPos(middle.getX() + 0.5, middle.getY(), middle.getZ() + 0.5);
				level.addFreshEntity(cart);
			}
			if (spiders && chunkBox.isInside(middle)) {
				set(level, Blocks.SPAWNER.defaultBlockState(), i, 0, 1, chunkBox);
				if (level.getBlockEntity(middle) instanceof SpawnerBlockEntity spawner) {
					spawner.setEntityId(EntityTypes.CAVE_SPIDER, random);
				}
			}
		}
	}
}
