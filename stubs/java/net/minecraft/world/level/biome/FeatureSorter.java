/* Stand-in for Minecraft's FeatureSorter (Minecraft cannot be had here): the placed features of a set of biomes, per step. */
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class FeatureSorter {
	/** Each step lists its features once, in the order the biomes first name them. */
	public static List<StepFeatureData> buildFeaturesPerStep(Collection<Holder<Biome>> biomes) {
		List<Set<PlacedFeature>> steps = new ArrayList<>();
		for (Holder<Biome> biome : biomes) {
			List<HolderSet<PlacedFeature>> features = biome.value().getGenerationSettings().features();
			for (int step = 0; step < features.size(); step++) {
				if (steps.size() <= step) steps.add(new LinkedHashSet<>());
				for (Holder<PlacedFeature> feature : features.get(step)) steps.get(step).add(feature.value());
			}
		}
		return steps.stream().map(set -> new StepFeatureData(List.copyOf(set))).toList();
	}

	public record StepFeatureData(List<PlacedFeature> features) {
	}
}
