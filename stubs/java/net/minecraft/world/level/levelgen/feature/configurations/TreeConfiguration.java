/* Stand-in for Minecraft's TreeConfiguration (Minecraft cannot be had here): a tree's blocks and sizes. */
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public record TreeConfiguration(BlockState trunk, TrunkPlacer trunkPlacer, BlockState foliage, int foliageRadius, BlockState dirt,
		boolean forceDirt, boolean cocoa) implements FeatureConfiguration {
}
