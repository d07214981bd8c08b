/* Stand-in for Minecraft's PointedDripstoneBlock (Minecraft cannot be had here): a stalactite drips the fluid above its root into a cauldron below. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class PointedDripstoneBlock extends SpeleothemBlock {
	private static final int MAX_DRIP_DISTANCE = 11;

	public PointedDripstoneBlock(Properties properties) {
		super(properties);
	}

	@Override
	public boolean isRandomlyTicking(BlockState state) {
		return true;
	}

	/** A downward tip may drip: the fluid two blocks above the top of its column lands in the first cauldron below. */
	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (state.getValue(TIP_DIRECTION) == Direction.DOWN) {
			BlockPos root = pos.above();
			while (level.getBlockState(root).is(this)) {
				root = root.above();
			}
			Fluid fluid = level.getFluidState(root.above()).getType();
			BlockPos below = pos.below();
			for (int i = 0; i < MAX_DRIP_DISTANCE && level.getBlockState(below).isAir(); i++) {
				below = below.below();
			}
			BlockState target = level.getBlockState(below);
			if (fluid != Fluids.EMPTY && target.getBlock() instanceof CauldronBlock cauldron
					&& random.nextFloat() < (fluid == Fluids.LAVA ? 0.06F : 0.17F)) {
				cauldron.receiveStalactiteDrip(target, level, below, fluid);
			}
		}
	}
}
