/* Stand-in for Minecraft's ShulkerBoxBlock (Minecraft cannot be had here): a shulker box. */
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
	public ShulkerBoxBlock(Properties properties) {
		super(properties);
	}
}
