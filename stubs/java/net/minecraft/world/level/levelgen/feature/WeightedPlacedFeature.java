/* Stand-in for Minecraft's WeightedPlacedFeature (Minecraft cannot be had here): an option of a random selector. */
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public record WeightedPlacedFeature(Holder<PlacedFeature> feature) {
}
