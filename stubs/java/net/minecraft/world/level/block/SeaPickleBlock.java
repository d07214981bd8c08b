/* Stand-in for Minecraft's SeaPickleBlock (Minecraft cannot be had here): one to four pickles on a sturdy block. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class SeaPickleBlock extends Block {
	public static final Property<Integer> PICKLES = Property.create("pickles", 1, 4);

	public SeaPickleBlock(Properties properties) {
		super(properties, PICKLES);
	}
}
