/* Stand-in for Minecraft's TreeFeature (Minecraft cannot be had here): a straight trunk with a round crown, on dirt, then its decorators. */
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

public class TreeFeature extends Feature<TreeConfiguration> {
	@Override
	public boolean place(FeaturePlaceContext<TreeConfiguration> context) {
		TreeConfiguration config = context.config();
		WorldGenLevel level = context.level();
		RandomSource random = context.random();
		BlockPos origin = context.origin();
		if (!level.getBlockState(origin.below()).is(BlockTags.DIRT)) return false;
		int height = config.trunkPlacer().getTreeHeight(random);
		for (int y = 0; y <= height; y++) {
			if (level.getBlockState(origin.above(y)).blocksMotion() || level.isOutsideBuildHeight(origin.above(y))) return false;
		}
		BiConsumer<BlockPos, BlockState> setter = (pos, state) -> level.setBlock(pos, state, Block.UPDATE_CLIENTS);
		BlockPos top = config.trunkPlacer().placeTrunk(level, setter, random, height, origin, config);
		int r = config.foliageRadius();
		for (BlockPos pos : BlockPos.betweenClosed(top.offset(-r, -r, -r), top.offset(r, 1, r))) {
			if (pos.distSqr(top) <= r * r + 1 && level.getBlockState(pos).isAir()) setter.accept(pos.immutable(), config.foliage());
		}
		List<BlockPos> logs = new ArrayList<>();
		for (int y = 0; y < height; y++) logs.add(origin.above(y));
		// Decorators get only the trunk positions, listed here as the first height blocks up from
		// the origin; Minecraft's context also carries the leaf and root positions.
		for (TreeDecorator decorator : config.decorators()) decorator.place(new TreeDecorator.Context(level, setter, random, logs));
		return true;
	}
}
