/* Stand-in for Minecraft's SlabBlock (Minecraft cannot be had here): a slab block. */
package net.minecraft.world.level.block;

public class SlabBlock extends Block {
	public SlabBlock(Properties properties) {
		super(properties);
	}
}
