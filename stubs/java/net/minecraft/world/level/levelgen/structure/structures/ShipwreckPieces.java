/* Stand-in for Minecraft's ShipwreckPieces (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ShipwreckPieces {
	private static final String[] TEMPLATES = {"shipwreck/with_mast", "shipwreck/sideways_full", "shipwreck/rightsideup_full", "shipwreck/upsidedown_full"};

	/** One wreck at the chunk corner, made at height 90 and lowered to the ground when first placed. */
	public static void addPieces(Structure.GenerationContext context, List<StructurePiece> pieces, boolean beached) {
		RandomSource random = context.random();
		ChunkPos chunk = context.chunkPos();
		// Beached wrecks draw from this same template list here, while the game picks them from a
		// separate list of beached templates.
		pieces.add(new ShipwreckPiece(context.structureTemplateManager(),
				Identifier.withDefaultNamespace(TEMPLATES[random.nextInt(TEMPLATES.length)]),
				new BlockPos(chunk.getMinBlockX(), 90, chunk.getMinBlockZ()), Rotation.values()[random.nextInt(4)], beached));
	}

	public static class ShipwreckPiece extends TemplateStructurePiece {
		private final boolean isBeached;
		private boolean heightAdjusted;

		public ShipwreckPiece(StructureTemplateManager templates, Identifier location, BlockPos pos, Rotation rotation, boolean isBeached) {
			super(StructurePieceType.SHIPWRECK_PIECE, templates, location, pos, rotation);
			this.isBeached = isBeached;
		}

		@Override
		public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
				RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
			if (!heightAdjusted) {
				// Beached wrecks sink half into the surface; others rest on the ocean floor.
				BlockPos c = boundingBox.getCenter();
				// The height here comes from the single centre column. The game samples heights
				// across the whole footprint of the wreck.
				int ground = isBeached
						? level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, c.getX(), c.getZ()) - boundingBox.getYSpan() / 2
						: level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, c.getX(), c.getZ());
				move(0, ground - boundingBox.minY(), 0);
				heightAdjusted = true;
			}
			super.postProcess(level, structureManager, generator, random, chunkBox, chunkPos, referencePos);
		}
	}
}
