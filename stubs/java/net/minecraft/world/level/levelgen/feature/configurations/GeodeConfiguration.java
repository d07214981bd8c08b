/* Stand-in for Minecraft's GeodeConfiguration (Minecraft cannot be had here): the sizes and chances of a geode. */
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;

public record GeodeConfiguration(GeodeLayerSettings geodeLayerSettings, GeodeCrackSettings geodeCrackSettings,
		double useAlternateLayer0Chance, boolean placementsRequireLayer0Alternate, double usePotentialPlacementsChance,
		IntProvider outerWallDistance, IntProvider distributionPoints, IntProvider pointOffset, int minGenOffset, int maxGenOffset,
		double noiseMultiplier, int invalidBlocksThreshold) implements FeatureConfiguration {
}
