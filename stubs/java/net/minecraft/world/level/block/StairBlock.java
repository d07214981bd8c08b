/* Stand-in for Minecraft's StairBlock (Minecraft cannot be had here): a stair block. */
package net.minecraft.world.level.block;

public class StairBlock extends Block {
	public StairBlock(Properties properties) {
		super(properties);
	}
}
