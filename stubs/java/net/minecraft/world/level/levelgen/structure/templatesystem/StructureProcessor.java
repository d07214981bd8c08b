/* Stand-in for Minecraft's StructureProcessor (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

/** Changes or drops the blocks of a template while it is placed. */
public interface StructureProcessor {
	/**
	 * One block on its way into the world: offset and pivot are the placement's, localPos the
	 * block's position inside the template, info the block as processed so far (world position).
	 * Null drops the block.
	 */
	default StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pivot,
			BlockPos localPos, StructureTemplate.StructureBlockInfo info, StructurePlaceSettings settings) {
		return info;
	}

	/** Runs over the whole processed list once every block went through processBlock. */
	default List<StructureTemplate.StructureBlockInfo> finalizeProcessing(ServerLevelAccessor level, BlockPos offset,
			BlockPos pivot, List<StructureTemplate.StructureBlockInfo> originalBlockInfo,
			List<StructureTemplate.StructureBlockInfo> processedBlockInfo, StructurePlaceSettings settings) {
		return processedBlockInfo;
	}

	/** Processors are never serialized in the stand-in. */
	MapCodec<? extends StructureProcessor> codec();
}
