/* Stand-in for Minecraft's TemplateStructurePiece (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A piece that places one template; its data markers that name a chest become chests. */
public class TemplateStructurePiece extends StructurePiece {
	private final StructureTemplate template;
	private final StructurePlaceSettings placeSettings;
	private BlockPos templatePosition;

	public TemplateStructurePiece(StructurePieceType type, StructureTemplateManager templates, Identifier location,
			BlockPos templatePosition, Rotation rotation) {
		this(type, templates.getOrCreate(location), templatePosition, rotation);
	}

	private TemplateStructurePiece(StructurePieceType type, StructureTemplate template, BlockPos templatePosition, Rotation rotation) {
		super(type, template.getBoundingBox(templatePosition, rotation));
		this.template = template;
		this.templatePosition = templatePosition;
		// The settings are fixed here; in Minecraft each subclass supplies its own.
		this.placeSettings = new StructurePlaceSettings().setRotation(rotation).addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
	}

	public StructureTemplate template() {
		return template;
	}

	public BlockPos templatePosition() {
		return templatePosition;
	}

	public StructurePlaceSettings placeSettings() {
		return placeSettings;
	}

	@Override
	public void move(int x, int y, int z) {
		super.move(x, y, z);
		templatePosition = templatePosition.offset(x, y, z);
	}

	@Override
	public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
			RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos referencePos) {
		placeSettings.setBoundingBox(chunkBox);
		// The pivot is templatePosition, not referencePos as in Minecraft, and the markers below
		// are handled even when placeInWorld returns false.
		template.placeInWorld(level, templatePosition, templatePosition, placeSettings, random, 2);
		for (StructureTemplate.StructureBlockInfo marker : template.filterBlocks(templatePosition, placeSettings, Blocks.STRUCTURE_BLOCK)) {
			// Gives a plain chest with no loot table; Minecraft hands each marker's metadata to
			// the subclass's handleDataMarker.
			if (chunkBox.isInside(marker.pos()) && marker.nbt() != null && marker.nbt().getStringOr("metadata", "").contains("chest")) {
				level.setBlock(marker.pos(), Blocks.CHEST.defaultBlockState(), 2);
			}
		}
	}
}
