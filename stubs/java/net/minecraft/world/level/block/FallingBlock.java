/* Stand-in for Minecraft's FallingBlock (Minecraft cannot be had here): sand and gravel fall when set above air or fluid. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlock extends Block {
	public FallingBlock(Properties properties) {
		super(properties);
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
		if (!level.isClientSide() && pos.getY() > level.getMinY() && level.getBlockState(pos.below()).canBeReplaced()) {
			FallingBlockEntity.fall(level, pos, state);
		}
	}
}
