/* Stand-in for Minecraft's MapDecorations (Minecraft cannot be had here): a map stack's named markers. */
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.level.saveddata.maps.MapDecorationType;

public record MapDecorations(Map<String, Entry> decorations) {
	public static final MapDecorations EMPTY = new MapDecorations(Map.of());

	public MapDecorations withDecoration(String id, Entry entry) {
		Map<String, Entry> copy = new HashMap<>(decorations);
		copy.put(id, entry);
		return new MapDecorations(copy);
	}

	public record Entry(Holder<MapDecorationType> type, double x, double z, float rotation) {
	}
}
