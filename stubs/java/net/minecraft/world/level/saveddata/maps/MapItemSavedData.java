/* Stand-in for Minecraft's MapItemSavedData (Minecraft cannot be had here). */
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;

public final class MapItemSavedData {
	private MapItemSavedData() {
	}

	/** Adds a marker at pos to the map stack's decorations, under the given id. */
	public static void addTargetDecoration(ItemStack map, BlockPos pos, String id, Holder<MapDecorationType> type) {
		map.set(DataComponents.MAP_DECORATIONS, map.getOrDefault(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY)
			.withDecoration(id, new MapDecorations.Entry(type, pos.getX(), pos.getZ(), 180.0F)));
	}
}
