/* Stand-in for Minecraft's IglooPieces (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class IglooPieces {
	/** The top's floor is made at height 90, the reference height igloos are built at. */
	private static final int TOP_Y = 90;

	/** Half of the igloos get a basement lab below a shaft; the top always comes last. */
	public static void addPieces(Structure.GenerationContext context, List<StructurePiece> pieces) {
		RandomSource random = context.random();
		ChunkPos chunk = context.chunkPos();
		int x = chunk.getMinBlockX(), z = chunk.getMinBlockZ();
		StructureTemplateManager templates = context.structureTemplateManager();
		if (random.nextBoolean()) {
			pieces.add(new IglooPiece(templates, "igloo/bottom", new BlockPos(x, TOP_Y - 16, z)));
			pieces.add(new IglooPiece(templates, "igloo/middle", new BlockPos(x, TOP_Y - 10, z)));
		}
		pieces.add(new IglooPiece(templates, "igloo/top", new BlockPos(x, TOP_Y, z)));
	}

	public static class IglooPiece extends TemplateStructurePiece {
		public IglooPiece(StructureTemplateManager templates, String template, BlockPos pos) {
			super(StructurePieceType.IGLOO, templates, Identifier.withDefaultNamespace(template), pos, Rotation.NONE);
		}
	}
}
