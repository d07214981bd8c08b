/* Stand-in for Minecraft's LightningRodBlock (Minecraft cannot be had here): a lightning rod; a bolt striking it calls onLightningStrike. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LightningRodBlock extends Block {
	public LightningRodBlock(Properties properties) {
		super(properties);
	}

	/** The stand-in keeps no redstone power, so nothing else happens here. */
	public void onLightningStrike(BlockState state, Level level, BlockPos pos) {
	}
}
