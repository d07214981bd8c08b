/* Stand-in for Minecraft's TreeFeatures (Minecraft cannot be had here): keys of the tree features (filled by VanillaRegistries). */
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Holds only a few of the game's tree feature keys and has no bootstrap method, which in the
 * game's class registers these features.
 */
public final class TreeFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> OAK = key("oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> BIRCH = key("birch");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SPRUCE = key("spruce");
	public static final ResourceKey<ConfiguredFeature<?, ?>> MEGA_SPRUCE = key("mega_spruce");
	public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLE_TREE = key("jungle_tree");
	public static final ResourceKey<ConfiguredFeature<?, ?>> JUNGLE_TREE_NO_VINE = key("jungle_tree_no_vine");
	public static final ResourceKey<ConfiguredFeature<?, ?>> ACACIA = key("acacia");
	public static final ResourceKey<ConfiguredFeature<?, ?>> DARK_OAK = key("dark_oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> CHERRY = key("cherry");
	public static final ResourceKey<ConfiguredFeature<?, ?>> PALE_OAK = key("pale_oak");
	public static final ResourceKey<ConfiguredFeature<?, ?>> PALE_OAK_BONEMEAL = key("pale_oak_bonemeal");
	public static final ResourceKey<ConfiguredFeature<?, ?>> AZALEA_TREE = key("azalea_tree");

	static ResourceKey<ConfiguredFeature<?, ?>> key(String name) {
		return ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace(name));
	}
}
