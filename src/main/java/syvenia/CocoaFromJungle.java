package syvenia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.data.worldgen.placement.TreePlacements;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.WeightedPlacedFeature;
import net.minecraft.world.level.levelgen.feature.configurations.RandomFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Jungle saplings in biomes that generate jungle trees grow the regular
 * jungle tree, which can carry cocoa, instead of the vine-less one.
 */
public final class CocoaFromJungle {

    /**
     * Holds at most one sapling between chooseFeature and afterGrowTree. Each chooseFeature must
     * be followed by its own afterGrowTree before the next one, on the same thread.
     */
    private static BlockPos pending;

    private CocoaFromJungle() {
    }

    /**
     * Replaces the vine-less jungle tree with the regular jungle tree where
     * the biome places jungle trees, and remembers the sapling position.
     */
    public static ResourceKey<ConfiguredFeature<?, ?>> chooseFeature(
            ResourceKey<ConfiguredFeature<?, ?>> chosen, ServerLevel level, BlockPos pos) {
        if (!SyveNiaWorldConfig.isCocoaFromJungle()) {
            return chosen;
        }
        if (!TreeFeatures.JUNGLE_TREE_NO_VINE.equals(chosen)) {
            return chosen;
        }
        if (!hasCocoaTreeGeneration(level.getBiome(pos))) {
            return chosen;
        }
        // Set only when the tree is swapped. Other outcomes leave any earlier value for
        // afterGrowTree to clear.
        pending = pos.immutable();
        return TreeFeatures.JUNGLE_TREE;
    }

    /** Called once growth has been attempted. */
    public static void afterGrowTree(ServerLevel level, BlockPos pos, boolean grew) {
        BlockPos sapling = pending;
        // Cleared before any check, so a failed or mismatched growth never carries over to the
        // next call.
        pending = null;
        // Needs a swapped tree, a successful growth and the same sapling position.
        if (sapling == null || !grew || !sapling.equals(pos)) {
            return;
        }
        // Look for cocoa around the lower trunk.
        for (BlockPos p : BlockPos.betweenClosed(sapling.offset(-2, 0, -2), sapling.offset(2, 3, 2))) {
            if (level.getBlockState(p).is(Blocks.COCOA)) {
                SyveNia.LOGGER.info("[SyveNia] cocoa grew on a jungle tree at {}", p);
                GhostAdvancements.grantAll(level, "cocoa_from_jungle");
                // Returns on the first cocoa found, so one growth grants at most once.
                return;
            }
        }
    }

    /** Whether any placed feature of the biome places the checked jungle tree. */
    private static boolean hasCocoaTreeGeneration(Holder<Biome> biome) {
        for (HolderSet<PlacedFeature> step : biome.value().getGenerationSettings().features()) {
            for (Holder<PlacedFeature> feature : step) {
                if (placesJungleTree(feature)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean placesJungleTree(Holder<PlacedFeature> feature) {
        if (isJungleTree(feature)) {
            return true;
        }
        // Looks one level into random selectors, checking the default and each weighted option.
        // Deeper nesting is not examined.
        if (feature.value().feature().value().config() instanceof RandomFeatureConfiguration cfg) {
            if (isJungleTree(cfg.defaultFeature())) {
                return true;
            }
            for (WeightedPlacedFeature wpf : cfg.features()) {
                if (isJungleTree(wpf.feature())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isJungleTree(Holder<PlacedFeature> feature) {
        // Matched by registry key. A holder without a key never matches.
        return feature.unwrapKey()
                .filter(TreePlacements.JUNGLE_TREE_CHECKED::equals)
                .isPresent();
    }
}
