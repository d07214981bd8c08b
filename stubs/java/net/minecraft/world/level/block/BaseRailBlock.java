/* Stand-in for Minecraft's BaseRailBlock (Minecraft cannot be had here): a rail that minecarts ride on. */
package net.minecraft.world.level.block;

public class BaseRailBlock extends Block {
	public BaseRailBlock(Properties properties) {
		super(properties);
	}
}
