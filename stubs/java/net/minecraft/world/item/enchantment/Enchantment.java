/* Stand-in for Minecraft's Enchantment (Minecraft cannot be had here): an enchantment with its highest level. */
package net.minecraft.world.item.enchantment;

public final class Enchantment {
	private final int maxLevel;

	public Enchantment(int maxLevel) {
		this.maxLevel = maxLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}
}
