/* Stand-in for Minecraft's BlockIgnoreProcessor (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Drops every block of the listed kinds. */
public class BlockIgnoreProcessor implements StructureProcessor {
	public static final BlockIgnoreProcessor STRUCTURE_BLOCK = new BlockIgnoreProcessor(List.of(Blocks.STRUCTURE_BLOCK));

	private final List<Block> toIgnore;

	public BlockIgnoreProcessor(List<Block> toIgnore) {
		this.toIgnore = toIgnore;
	}

	@Override
	public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pivot,
			BlockPos localPos, StructureTemplate.StructureBlockInfo info, StructurePlaceSettings settings) {
		return toIgnore.contains(info.state().getBlock()) ? null : info;
	}

	@Override
	public MapCodec<? extends StructureProcessor> codec() {
		// This gives null in the stub, so the processor cannot be serialized, unlike the game's,
		// which has a codec.
		return null;
	}
}
