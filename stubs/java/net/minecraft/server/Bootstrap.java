/* Stand-in for Minecraft's Bootstrap (Minecraft cannot be had here): fills the built-in registries by loading their holder classes. */
package net.minecraft.server;

import java.util.List;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
	private Bootstrap() {
	}

	/** Run before the mod initializes; running it again does nothing. */
	public static void bootStrap() {
		// reading one constant of each class runs its static initializer, which registers the rest
		List.of(Blocks.AIR, Items.AIR, Enchantments.SWIFT_SNEAK, EntityTypes.PLAYER);
		VanillaRegistries.bootstrap();
	}
}
