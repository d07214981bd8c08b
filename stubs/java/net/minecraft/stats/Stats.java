/* Stand-in for Minecraft's Stats (Minecraft cannot be had here): the statistic types. */
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
	public static final StatType<Item> ITEM_USED = new StatType<>();
}
