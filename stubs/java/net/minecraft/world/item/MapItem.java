/* Stand-in for Minecraft's MapItem (Minecraft cannot be had here): a filled map; nothing is drawn on it. */
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;

public class MapItem extends Item {
	public MapItem(Properties properties) {
		super(properties);
	}

	/** A filled map; its markers are added as MAP_DECORATIONS by MapItemSavedData.addTargetDecoration. */
	public static ItemStack create(ServerLevel level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
		return new ItemStack(Items.FILLED_MAP);
	}

	public static void renderBiomePreviewMap(ServerLevel level, ItemStack map) {
		// map colours are drawing, which the stand-in does not do
	}
}
