/* Stand-in for Minecraft's ShovelItem (Minecraft cannot be had here): flattens dirt-like blocks into a path when the block above is air. */
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ShovelItem extends Item {
	private static final Map<Block, BlockState> FLATTENABLES = Map.of(Blocks.GRASS_BLOCK, Blocks.DIRT_PATH.defaultBlockState(),
			Blocks.DIRT, Blocks.DIRT_PATH.defaultBlockState(), Blocks.COARSE_DIRT, Blocks.DIRT_PATH.defaultBlockState(),
			Blocks.PODZOL, Blocks.DIRT_PATH.defaultBlockState(), Blocks.MYCELIUM, Blocks.DIRT_PATH.defaultBlockState(),
			Blocks.ROOTED_DIRT, Blocks.DIRT_PATH.defaultBlockState());

	public ShovelItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		BlockState path = FLATTENABLES.get(level.getBlockState(pos).getBlock());
		// Ignores the clicked face; Minecraft passes on a bottom-face click, puts out lit
		// campfires and damages the shovel.
		if (path == null || !level.getBlockState(pos.above()).isAir()) {
			return InteractionResult.PASS;
		}
		if (!level.isClientSide()) {
			level.setBlock(pos, path, Block.UPDATE_ALL);
		}
		return InteractionResult.SUCCESS;
	}
}
