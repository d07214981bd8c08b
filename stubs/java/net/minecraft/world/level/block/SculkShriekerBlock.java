/* Stand-in for Minecraft's SculkShriekerBlock (Minecraft cannot be had here): a shrieker, which may or may not summon wardens. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.properties.Property;

public class SculkShriekerBlock extends Block {
	public static final Property<Boolean> CAN_SUMMON = new Property<>("can_summon", List.of(false, true));

	public SculkShriekerBlock(Properties properties) {
		super(properties, CAN_SUMMON);
	}
}
