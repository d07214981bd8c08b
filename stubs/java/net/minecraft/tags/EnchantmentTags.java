/* Stand-in for Minecraft's EnchantmentTags (Minecraft cannot be had here): Enchantment tag keys; their entries are bound with Registry.tag. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
	public static final TagKey<Enchantment> ON_RANDOM_LOOT = create("on_random_loot");

	private static TagKey<Enchantment> create(String name) {
		return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
	}
}
