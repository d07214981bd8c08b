/* Stand-in for Minecraft's EndIslandFeature (Minecraft cannot be had here): a small end stone disc narrowing downwards. */
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class EndIslandFeature extends Feature<NoneFeatureConfiguration> {
	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		// Minecraft's island starts wider, radius 4 to 6, and shrinks by random steps per layer.
		int radius = 2 + context.random().nextInt(3);
		for (int dy = 0; radius > 0; dy--, radius--) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					if (dx * dx + dz * dz <= radius * radius) {
						context.level().setBlock(context.origin().offset(dx, dy, dz), Blocks.END_STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
					}
				}
			}
		}
		return true;
	}
}
