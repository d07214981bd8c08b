/* Stand-in for Minecraft's Enchantments (Minecraft cannot be had here): the enchantments the mod names; loading this class registers them. */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;

public class Enchantments {
	private static final Registry<Enchantment> REGISTRY = Registry.of(Registries.ENCHANTMENT);
	public static final ResourceKey<Enchantment> SWIFT_SNEAK = register("swift_sneak", 3);
	public static final ResourceKey<Enchantment> CHANNELING = register("channeling", 1);
	public static final ResourceKey<Enchantment> LOYALTY = register("loyalty", 3);

	static {
		// the stand-in's binding of the on_random_loot tag: the ordinary (non-treasure) ones of the above
		REGISTRY.tag(EnchantmentTags.ON_RANDOM_LOOT, REGISTRY.getValue(CHANNELING), REGISTRY.getValue(LOYALTY));
	}

	private static ResourceKey<Enchantment> register(String name, int maxLevel) {
		Identifier id = Identifier.withDefaultNamespace(name);
		Registry.register(REGISTRY, id, new Enchantment(maxLevel));
		return ResourceKey.create(Registries.ENCHANTMENT, id);
	}
}
