/* Stand-in for Minecraft's MapDecorationTypes (Minecraft cannot be had here). */
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.Holder;

public final class MapDecorationTypes {
	public static final Holder<MapDecorationType> RED_X = Holder.direct(new MapDecorationType());
	public static final Holder<MapDecorationType> TRIAL_CHAMBERS = Holder.direct(new MapDecorationType());

	private MapDecorationTypes() {
	}
}
