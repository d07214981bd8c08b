/* Stand-in for Minecraft's CaveFeatures (Minecraft cannot be had here): keys of the cave features (filled by VanillaRegistries). */
package net.minecraft.data.worldgen.features;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public final class CaveFeatures {
	public static final ResourceKey<ConfiguredFeature<?, ?>> CAVE_VINE = TreeFeatures.key("cave_vine");
	public static final ResourceKey<ConfiguredFeature<?, ?>> SPORE_BLOSSOM = TreeFeatures.key("spore_blossom");
	public static final ResourceKey<ConfiguredFeature<?, ?>> AMETHYST_GEODE = TreeFeatures.key("amethyst_geode");
}
