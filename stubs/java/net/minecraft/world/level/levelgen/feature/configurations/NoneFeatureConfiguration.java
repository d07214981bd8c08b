/* Stand-in for Minecraft's NoneFeatureConfiguration (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.feature.configurations;

public final class NoneFeatureConfiguration implements FeatureConfiguration {
	public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
}
