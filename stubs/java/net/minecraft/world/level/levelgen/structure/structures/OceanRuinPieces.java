/* Stand-in for Minecraft's OceanRuinPieces (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class OceanRuinPieces {
	/** One to three ruins side by side on the ocean floor, warm ones of sandstone, cold ones of stone bricks. */
	public static void addPieces(Structure.GenerationContext context, List<StructurePiece> pieces, boolean warm) {
		RandomSource random = context.random();
		ChunkPos chunk = context.chunkPos();
		int x = chunk.getMinBlockX(), z = chunk.getMinBlockZ();
		int count = 1 + random.nextInt(3);
		for (int i = 0; i < count; i++) {
			Identifier location = Identifier.withDefaultNamespace("underwater_ruin/" + (warm ? "warm_" : "brick_") + (1 + random.nextInt(8)));
			int y = context.height(x, z, Heightmap.Types.OCEAN_FLOOR_WG);
			OceanRuinPiece piece = new OceanRuinPiece(context.structureTemplateManager(), location, new BlockPos(x, y, z));
			pieces.add(piece);
			BoundingBox box = piece.getBoundingBox();
			x = box.maxX() + 2;
		}
	}

	public static class OceanRuinPiece extends TemplateStructurePiece {
		public OceanRuinPiece(StructureTemplateManager templates, Identifier location, BlockPos pos) {
			// Every ruin is placed unrotated in this stub, while the game rotates each ruin at
			// random.
			super(StructurePieceType.OCEAN_RUIN, templates, location, pos, Rotation.NONE);
		}
	}
}
