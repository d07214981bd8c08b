package syvenia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/**
 * Creaking hearts growing out of bone-meal grown pale oak saplings in the pale garden.
 *
 * <p>When a pale oak grows from bone meal, a chance of the growths swap vanilla's configured feature for a creaking
 * variant; after the tree has grown, the area is scanned for a creaking heart and the advancement is granted.
 */
public final class CreakingHeartFromSapling {

    /** Chance of a bone-meal grown pale oak using the creaking feature. */
    private static final float CHANCE = 1.0F / 3.0F;

    /** The creaking variant used instead of vanilla's pale oak bone meal feature. */
    private static final ResourceKey<ConfiguredFeature<?, ?>> CREAKING_FEATURE = ResourceKey.create(Registries.CONFIGURED_FEATURE,
            Identifier.fromNamespaceAndPath("ghost_sky", "pale_oak_bonemeal_creaking"));

    /** The sapling pending the creaking feature between {@link #chooseMegaFeature} and {@link #afterGrowTree}. */
    private static BlockPos pending;

    /** Logs the missing-feature warning only once. */
    private static boolean warnedMissingFeature;

    private CreakingHeartFromSapling() {
    }

    /**
     * Routes a bone-meal growth of a pale oak sapling in the pale garden: usually unchanged, one in three picks the
     * creaking feature, as long as it is registered.
     */
    public static ResourceKey<ConfiguredFeature<?, ?>> chooseMegaFeature(final ResourceKey<ConfiguredFeature<?, ?>> vanilla,
                                                                         final ServerLevel level, final BlockPos origin, final RandomSource random) {
        // Any other configured feature, and every growth while the config switch is off, passes
        // through untouched.
        if (!SyveNiaWorldConfig.isCreakingHeartFromSapling() || !TreeFeatures.PALE_OAK_BONEMEAL.equals(vanilla)) {
            return vanilla;
        }
        // the biome gate runs before the chance roll
        if (!level.getBiome(origin).is(Biomes.PALE_GARDEN)) {
            return vanilla;
        }
        // nextFloat lies in [0, 1), so only values below 1/3 go on: about one growth in three.
        if (random.nextFloat() >= CHANCE) {
            return vanilla;
        }
        // The feature is looked up on every qualifying growth. While it is missing, vanilla is
        // kept and pending is left as it was.
        if (level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(CREAKING_FEATURE).isEmpty()) {
            if (!warnedMissingFeature) {
                warnedMissingFeature = true;
                SyveNia.LOGGER.warn("[SyveNia] configured feature {} is missing, creaking heart growth disabled",
                        CREAKING_FEATURE.identifier());
            }
            return vanilla;
        }
        // The position is stored immutable because the caller's position may be mutable and
        // afterGrowTree compares it by equality. A second call before afterGrowTree overwrites it.
        pending = origin.immutable();
        return CREAKING_FEATURE;
    }

    /**
     * Grants the advancement when the pending sapling's tree grew and a creaking heart stands in the box around it.
     */
    public static void afterGrowTree(final ServerLevel level, final BlockPos origin, final boolean grew) {
        final BlockPos sapling = pending;
        pending = null; // single-use: decided now, exactly once
        // Nothing is granted when no creaking feature was chosen, the growth failed, or a
        // different sapling grew in between.
        if (sapling == null || !grew || !sapling.equals(origin)) {
            return;
        }
        // scan a box around the sapling for the heart
        for (final BlockPos candidate : BlockPos.betweenClosed(sapling.offset(-4, 0, -4), sapling.offset(4, 11, 4))) {
            if (level.getBlockState(candidate).is(Blocks.CREAKING_HEART)) {
                SyveNia.LOGGER.info("[SyveNia] creaking heart grew in pale oak at {}", candidate);
                GhostAdvancements.grantAll(level, "creaking_heart_from_sapling");
                return;
            }
        }
    }
}
