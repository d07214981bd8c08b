/* Stand-in for Minecraft's StructurePoolElement (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** Something a jigsaw piece can place. */
public abstract class StructurePoolElement {
	/** Places the part inside chunkBox; false if nothing could be placed. */
	public abstract boolean place(StructureTemplateManager templates, WorldGenLevel level, BlockPos position,
			Rotation rotation, BoundingBox chunkBox, RandomSource random);
}
