/* Stand-in for Minecraft's CreakingHeartDecorator (Minecraft cannot be had here): the middle log of the trunk becomes a creaking heart. */
package net.minecraft.world.level.levelgen.feature.treedecorators;

import net.minecraft.world.level.block.Blocks;

public class CreakingHeartDecorator extends TreeDecorator {
	@Override
	public void place(Context context) {
		if (!context.logs().isEmpty()) {
			context.setBlock(context.logs().get(context.logs().size() / 2), Blocks.CREAKING_HEART.defaultBlockState());
		}
	}
}
