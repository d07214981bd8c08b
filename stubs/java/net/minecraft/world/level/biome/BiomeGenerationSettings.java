/* Stand-in for Minecraft's BiomeGenerationSettings (Minecraft cannot be had here): placed features, one set per decoration step. */
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public record BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) {
}
