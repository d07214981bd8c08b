/* Stand-in for Minecraft's TrapDoorBlock (Minecraft cannot be had here): a trapdoor. */
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
	public TrapDoorBlock(Properties properties) {
		super(properties);
	}
}
