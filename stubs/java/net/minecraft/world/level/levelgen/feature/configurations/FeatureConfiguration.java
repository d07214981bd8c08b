/* Stand-in for Minecraft's FeatureConfiguration (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
