/* Stand-in for Minecraft's SimpleBlockFeature (Minecraft cannot be had here): one block into air that touches a solid floor or ceiling. */
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;

public class SimpleBlockFeature extends Feature<SimpleBlockConfiguration> {
	@Override
	public boolean place(FeaturePlaceContext<SimpleBlockConfiguration> context) {
		WorldGenLevel level = context.level();
		if (!level.getBlockState(context.origin()).isAir()
				|| !level.getBlockState(context.origin().below()).blocksMotion() && !level.getBlockState(context.origin().above()).blocksMotion()) {
			return false;
		}
		return level.setBlock(context.origin(), context.config().state(), Block.UPDATE_CLIENTS);
	}
}
