/* Stand-in for Minecraft's TreeConfiguration (Minecraft cannot be had here): a tree's blocks, sizes and decorators. */
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public record TreeConfiguration(BlockState trunk, TrunkPlacer trunkPlacer, BlockState foliage, int foliageRadius, BlockState dirt,
		boolean forceDirt, List<TreeDecorator> decorators) implements FeatureConfiguration {
}
