/* Stand-in for Minecraft's ItemEnchantments (Minecraft cannot be had here): enchantments with their levels. */
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

	public Set<Holder<Enchantment>> keySet() {
		return levels.keySet();
	}
}
