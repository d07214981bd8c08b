/* Stand-in for Minecraft's JigsawStructure (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A structure of template pieces. Instead of matching jigsaw connectors, the listed templates
 * are laid in a chain, each one against the +x or +z face of the one before, with a seeded
 * rotation, so pieces touch but never overlap.
 */
public class JigsawStructure extends Structure {
	/** Trail ruins' archaeology: one gravel block in four becomes suspicious gravel, as the game's rule processors do. */
	private static final StructureProcessor ARCHAEOLOGY = new StructureProcessor() {
		@Override
		public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pivot, BlockPos localPos,
				StructureTemplate.StructureBlockInfo info, StructurePlaceSettings settings) {
			return info.state().is(Blocks.GRAVEL) && (localPos.getX() + localPos.getZ()) % 4 == 0
					? new StructureTemplate.StructureBlockInfo(info.pos(), Blocks.SUSPICIOUS_GRAVEL.defaultBlockState(), info.nbt()) : info;
		}

		@Override
		public MapCodec<? extends StructureProcessor> codec() {
			return null;
		}
	};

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
		Holder<StructureProcessorList> processors = Holder.direct(new StructureProcessorList(
				templates[0].startsWith("trail_ruins/") ? List.of(ARCHAEOLOGY) : List.of()));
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
					new SinglePoolElement(location, processors), position, rotation, box));
			previous = box;
		}
	}
}
