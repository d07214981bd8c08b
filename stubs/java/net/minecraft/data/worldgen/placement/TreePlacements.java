/* Stand-in for Minecraft's TreePlacements (Minecraft cannot be had here): keys of the placed tree features (filled by VanillaRegistries). */
package net.minecraft.data.worldgen.placement;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Holds only a few of the game's placed tree keys and has no bootstrap method to register them.
 */
public final class TreePlacements {
	public static final ResourceKey<PlacedFeature> OAK_CHECKED = key("oak_checked");
	public static final ResourceKey<PlacedFeature> BIRCH_CHECKED = key("birch_checked");
	public static final ResourceKey<PlacedFeature> SPRUCE_CHECKED = key("spruce_checked");
	public static final ResourceKey<PlacedFeature> JUNGLE_TREE_CHECKED = key("jungle_tree_checked");
	public static final ResourceKey<PlacedFeature> PALE_OAK_CHECKED = key("pale_oak_checked");

	static ResourceKey<PlacedFeature> key(String name) {
		return ResourceKey.create(Registries.PLACED_FEATURE, Identifier.withDefaultNamespace(name));
	}
}
