/* Stand-in for Minecraft's SculkBlock (Minecraft cannot be had here): a charge on sculk may grow a sensor or a shrieker on top. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class SculkBlock extends Block {
	private static final int GROWTH_SPAWN_COST = 10;
	private static final int NO_GROWTH_RADIUS = 4;

	public SculkBlock(Properties properties) {
		super(properties);
	}

	/**
	 * Near the catalyst, or with no air on top, the charge only wanes by one; elsewhere a growth costs 10
	 * and is placed with a chance of charge in 10. Returns the charge left.
	 */
	public int attemptUseCharge(SculkSpreader.ChargeCursor cursor, LevelAccessor level, BlockPos originPos, RandomSource random,
			SculkSpreader spreader, boolean spreadVeins) {
		int charge = cursor.getCharge();
		BlockPos pos = cursor.getPos();
		if (pos.closerThan(originPos, NO_GROWTH_RADIUS) || !level.getBlockState(pos.above()).isAir()) {
			return charge - 1;
		}
		if (random.nextInt(GROWTH_SPAWN_COST) < charge) {
			level.setBlock(pos.above(), getRandomGrowthState(level, pos.above(), random, spreader.isWorldGeneration()), UPDATE_ALL);
		}
		return Math.max(0, charge - GROWTH_SPAWN_COST);
	}

	/** One growth in 11 is a shrieker, which summons only when placed by world generation; the rest are sensors. */
	private BlockState getRandomGrowthState(LevelAccessor level, BlockPos pos, RandomSource random, boolean isWorldGeneration) {
		if (random.nextInt(11) == 0) {
			return Blocks.SCULK_SHRIEKER.defaultBlockState().setValue(SculkShriekerBlock.CAN_SUMMON, isWorldGeneration);
		}
		return Blocks.SCULK_SENSOR.defaultBlockState();
	}
}
