/* Stand-in for Minecraft's JigsawReplacementProcessor (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;

/** Turns jigsaw connector blocks into air. */
public class JigsawReplacementProcessor implements StructureProcessor {
	public static final JigsawReplacementProcessor INSTANCE = new JigsawReplacementProcessor();

	@Override
	public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos offset, BlockPos pivot,
			BlockPos localPos, StructureTemplate.StructureBlockInfo info, StructurePlaceSettings settings) {
		// The jigsaw block always becomes air here. The game's processor places the block named in
		// the jigsaw's final_state data.
		return info.state().is(Blocks.JIGSAW)
				? new StructureTemplate.StructureBlockInfo(info.pos(), Blocks.AIR.defaultBlockState(), null)
				: info;
	}

	@Override
	public MapCodec<? extends StructureProcessor> codec() {
		return null;
	}
}
