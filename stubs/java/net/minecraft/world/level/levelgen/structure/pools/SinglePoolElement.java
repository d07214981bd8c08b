/* Stand-in for Minecraft's SinglePoolElement (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.JigsawReplacementProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** One template, placed through its processor list. */
public class SinglePoolElement extends StructurePoolElement {
	private final Identifier template;
	private final Holder<StructureProcessorList> processors;

	public SinglePoolElement(Identifier template, Holder<StructureProcessorList> processors) {
		this.template = template;
		this.processors = processors;
	}

	public Identifier getTemplateLocation() {
		return template;
	}

	@Override
	public boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position, Rotation rotation,
			BoundingBox chunkBox, RandomSource random) {
		StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(rotation).setBoundingBox(chunkBox);
		for (StructureProcessor processor : processors.value().list()) {
			settings.addProcessor(processor);
		}
		// Minecraft adds the structure-block ignore and the jigsaw replacement before the
		// element's processors, not after, and also adds its projection's processors.
		settings.addProcessor(JigsawReplacementProcessor.INSTANCE).addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
		// The pivot is position, where Minecraft passes the piece's reference position.
		return templates.getOrCreate(template).placeInWorld(level, position, position, settings, random, 18);
	}
}
