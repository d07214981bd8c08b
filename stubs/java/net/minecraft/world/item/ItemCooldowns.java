/* Stand-in for Minecraft's ItemCooldowns (Minecraft cannot be had here): per item, the tick its cooldown ends. */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
	private final Map<Item, Integer> ends = new HashMap<>();
	private int tickCount;

	/** Called every tick by the owning player. */
	public void tick() {
		tickCount++;
		ends.values().removeIf(end -> end <= tickCount);
	}

	public boolean isOnCooldown(ItemStack stack) {
		return ends.containsKey(stack.getItem());
	}

	public void addCooldown(ItemStack stack, int ticks) {
		ends.put(stack.getItem(), tickCount + ticks);
	}
}
