/* Stand-in for Minecraft's CauldronBlock (Minecraft cannot be had here): an empty cauldron that fills from a dripping stalactite. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class CauldronBlock extends Block {
	public CauldronBlock(Properties properties) {
		super(properties);
	}

	protected void receiveStalactiteDrip(BlockState state, Level level, BlockPos pos, Fluid fluid) {
		level.setBlockAndUpdate(pos, (fluid == Fluids.LAVA ? Blocks.LAVA_CAULDRON : Blocks.WATER_CAULDRON).defaultBlockState());
	}
}
