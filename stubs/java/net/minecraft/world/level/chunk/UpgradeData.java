/* Stand-in for Minecraft's UpgradeData (Minecraft cannot be had here): no upgrades are ever pending. */
package net.minecraft.world.level.chunk;

public final class UpgradeData {
	public static final UpgradeData EMPTY = new UpgradeData();
}
