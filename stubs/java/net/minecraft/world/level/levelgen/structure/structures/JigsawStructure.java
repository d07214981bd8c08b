/* Stand-in for Minecraft's JigsawStructure (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A structure of template pieces. Instead of matching jigsaw connectors, the listed templates
 * are laid in a chain, each one against the +x or +z face of the one before, with a seeded
 * rotation, so pieces touch but never overlap.
 */
public class JigsawStructure extends Structure {
	/**
	 * The start stands startY (plus up to yRange) above the projectTo height at the chunk
	 * corner, or at that absolute height when projectTo is null.
	 */
	public JigsawStructure(StructureSettings settings, Heightmap.Types projectTo, int startY, int yRange, String... templates) {
		super(settings, (context, pieces) -> addPieces(context, pieces, projectTo, startY, yRange, templates));
	}

	private static void addPieces(GenerationContext context, List<StructurePiece> pieces, Heightmap.Types projectTo,
			int startY, int yRange, String[] templates) {
		WorldgenRandom random = context.random();
		ChunkPos chunk = context.chunkPos();
		int x = chunk.getMinBlockX();
		int z = chunk.getMinBlockZ();
		int y = (projectTo == null ? 0 : context.height(x, z, projectTo)) + startY + random.nextInt(yRange + 1);
		Holder<StructureProcessorList> noProcessors = Holder.direct(new StructureProcessorList(List.of()));
		BoundingBox previous = null;
		for (String path : templates) {
			Identifier location = Identifier.withDefaultNamespace(path);
			Rotation rotation = Rotation.values()[random.nextInt(4)];
			StructureTemplate template = context.structureTemplateManager().getOrCreate(location);
			BoundingBox atOrigin = template.getBoundingBox(BlockPos.ZERO, rotation);
			int w = atOrigin.getXSpan(), h = atOrigin.getYSpan(), d = atOrigin.getZSpan();
			BoundingBox box = previous == null
					? new BoundingBox(x, y, z, x + w - 1, y + h - 1, z + d - 1)
					: BoundingBox.beside(previous, random.nextBoolean(), w, h, d);
			BlockPos position = new BlockPos(box.minX() - atOrigin.minX(), box.minY(), box.minZ() - atOrigin.minZ());
			pieces.add(new PoolElementStructurePiece(context.structureTemplateManager(),
					new SinglePoolElement(location, noProcessors), position, rotation, box));
			previous = box;
		}
	}
}
