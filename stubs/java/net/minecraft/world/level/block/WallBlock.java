/* Stand-in for Minecraft's WallBlock (Minecraft cannot be had here): a wall block. */
package net.minecraft.world.level.block;

public class WallBlock extends Block {
	public WallBlock(Properties properties) {
		super(properties);
	}
}
