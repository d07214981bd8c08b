/* Stand-in for Minecraft's LightningRodBlock (Minecraft cannot be had here): a lightning rod. */
package net.minecraft.world.level.block;

public class LightningRodBlock extends Block {
	public LightningRodBlock(Properties properties) {
		super(properties);
	}
}
