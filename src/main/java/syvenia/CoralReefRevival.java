package syvenia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SeaPickleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Reviving coral reefs: using an item on a wet sponge with still water above it, in an overworld biome that produces
 * corals from bone meal, grows living coral around it.
 *
 * <p>Floor cells (still water or coral, with still water above and a sturdy block below) are collected around the
 * sponge, then several vanilla coral features are placed, each at its own floor cell with space between them. If any
 * living coral block grew, the surroundings get seagrass and sea pickles, the sponge turns into the coral block type
 * that grew the most, the used item is consumed and one dry sponge drops.
 */
public final class CoralReefRevival {

    /** Horizontal radius around the sponge scanned for floor cells (5x5 columns). */
    private static final int ORIGIN_RADIUS = 2;

    /** How far below/above the sponge the scan looks for reef floor. */
    private static final int FLOOR_SEARCH = 2;

    /** How many coral features get placed, each at its own floor cell. */
    private static final int FEATURE_COUNT = 3;

    /** Below this many distinct floor cells there is nothing to regrow on, so the revival fails outright. */
    private static final int MIN_ORIGINS = FEATURE_COUNT;

    /** Minimum chebyshev distance kept between two feature origins, so the patches don't stack into one knot. */
    private static final int ORIGIN_SPACING = 2;

    /** Horizontal radius (and upward reach) of the seagrass/sea pickle sprinkle around the sponge. */
    private static final int SPRINKLE_RADIUS = 3;

    /** One in this many sprinkled water cells not above a coral block gets seagrass. */
    private static final int SEAGRASS_CHANCE = 3;

    /** One in this many sprinkled water cells above a coral block gets one to four sea pickles. */
    private static final int SEA_PICKLE_CHANCE = 8;

    /** The horizontal reach of the before/after count. */
    private static final int COUNT_REACH_XZ = 9;

    /** The downward reach of the count. */
    private static final int COUNT_REACH_DOWN = 5;

    /** The upward reach of the count. */
    private static final int COUNT_REACH_UP = 11;

    /** Vanilla's three coral generation features; one is picked at random per origin. */
    private static final List<Feature<NoneFeatureConfiguration>> FEATURES = List.of(
            Feature.CORAL_TREE, Feature.CORAL_CLAW, Feature.CORAL_MUSHROOM);

    private CoralReefRevival() {
    }

    /**
     * Tries to revive a reef around a wet sponge with still water directly above it. Returns true if it worked and
     * should count as a use; on the server the reef is actually grown, on the client the conditions alone decide.
     */
    public static boolean tryRevive(final ItemStack stack, final Level level, final BlockPos pos) {
        // The config switch and the overworld check come first; if either fails, the use is not
        // handled and false is returned.
        if (!SyveNiaWorldConfig.isCoralReefRevival() || !level.dimension().equals(Level.OVERWORLD)) {
            return false;
        }
        // The clicked cell must be a wet sponge, and the cell right above it must be a water
        // source block. Flowing water above fails.
        if (!level.getBlockState(pos).is(Blocks.WET_SPONGE) || !isStillWater(level, pos.above())) {
            return false;
        }
        // no coral outside biomes that produce corals from bone meal
        if (!level.getBiome(pos).is(BiomeTags.PRODUCES_CORALS_FROM_BONEMEAL)) {
            return false;
        }
        // The client cannot place features, so it reports success from the gates above alone. Only
        // the server checks floor cells and actual growth, and it may still return false.
        if (!(level instanceof ServerLevel serverLevel)) {
            return true;
        }
        return revive(serverLevel, stack, pos);
    }

    private static boolean revive(final ServerLevel level, final ItemStack stack, final BlockPos pos) {
        final RandomSource random = level.getRandom();
        // This yields at most 24 cells: one per column of the 5x5 area, minus the sponge's own
        // column.
        final List<BlockPos> origins = findOrigins(level, pos);
        // MIN_ORIGINS equals FEATURE_COUNT, so once this passes, pickSpaced always returns exactly
        // three origins.
        if (origins.size() < MIN_ORIGINS) {
            SyveNia.LOGGER.info(
                    "[SyveNia] coral reef revival at {} failed: only {} floor cell(s) for coral (need {})",
                    pos, origins.size(), MIN_ORIGINS);
            return false;
        }

        // Coral blocks are counted before placing, so those already in the box are not credited to
        // this revival.
        final Map<Block, Integer> before = countLivingCoralBlocks(level, pos);
        final ChunkGenerator generator = level.getChunkSource().getGenerator();

        // scatter several features at spaced origins instead of one
        final List<BlockPos> spots = pickSpaced(origins, random);
        for (final BlockPos origin : spots) {
            // Each origin rolls its own feature type, so the same feature may come up more than
            // once.
            FEATURES.get(random.nextInt(FEATURES.size())).place(
                    NoneFeatureConfiguration.INSTANCE, level, generator, random, origin);
        }

        // total coral blocks gained, and the type that gained the most (the sponge turns into that one)
        int grown = 0;
        Block dominant = null;
        int dominantGain = 0;
        for (final Map.Entry<Block, Integer> entry : countLivingCoralBlocks(level, pos).entrySet()) {
            // A type missing from the before map starts at zero. A type that vanished entirely is
            // absent from the after map, so its loss is never subtracted. Example: before {tube
            // 4}, after {tube 10, brain 3} gives grown 9 and dominant tube (gain 6).
            final int gain = entry.getValue() - before.getOrDefault(entry.getKey(), 0);
            grown += gain;
            // The comparison is strict, so on a tie the type met first in HashMap iteration order
            // wins.
            if (gain > dominantGain) {
                dominantGain = gain;
                dominant = entry.getKey();
            }
        }
        // A net total of zero or less fails even if one type gained. When grown is positive, some
        // type gained, so dominant is set.
        if (grown <= 0 || dominant == null) {
            SyveNia.LOGGER.info("[SyveNia] coral reef revival at {} failed: no coral block could be placed", pos);
            return false;
        }

        // This runs while the sponge is still a wet sponge, so the column above it is judged as
        // not sitting on a coral block and can only get seagrass.
        final int sprinkled = sprinkle(level, random, pos);

        // the sponge becomes a coral block, and one dry sponge comes back out of it
        level.setBlock(pos, dominant.defaultBlockState(), Block.UPDATE_ALL);
        Block.popResource(level, pos.above(), new ItemStack(Items.SPONGE));
        // The item is consumed only after coral actually grew; every failing path returns before
        // this.
        stack.shrink(1);
        level.playSound(null, pos, SoundEvents.CORAL_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);

        SyveNia.LOGGER.info("[SyveNia] coral reef revived at {}: {} feature(s) at {}, {} living coral block(s) "
                + "placed, {} seagrass/sea pickle(s); sponge became {} and a dry sponge dropped", pos, spots.size(),
                spots, grown, sprinkled, BuiltInRegistries.BLOCK.getKey(dominant));
        GhostAdvancements.grantAll(level, "coral_reef_restored");
        return true;
    }

    /** Finds at most one floor cell per column around the sponge, skipping the sponge's own column. */
    private static List<BlockPos> findOrigins(final ServerLevel level, final BlockPos pos) {
        final List<BlockPos> floor = new ArrayList<>();
        for (int dx = -ORIGIN_RADIUS; dx <= ORIGIN_RADIUS; dx++) {
            for (int dz = -ORIGIN_RADIUS; dz <= ORIGIN_RADIUS; dz++) {
                if (dx == 0 && dz == 0) {
                    continue; // skip the sponge's own column
                }
                // The scan goes upward from two below the sponge, so the lowest floor cell of a
                // column wins.
                for (int dy = -FLOOR_SEARCH; dy <= FLOOR_SEARCH; dy++) {
                    final BlockPos candidate = pos.offset(dx, dy, dz);
                    if (isReefFloor(level, candidate)) {
                        floor.add(candidate);
                        break; // one floor cell per column is enough
                    }
                }
            }
        }
        return floor;
    }

    /** A reef floor cell: still water or coral, with still water above, on a block with a sturdy top face. */
    private static boolean isReefFloor(final ServerLevel level, final BlockPos pos) {
        final BlockState state = level.getBlockState(pos);
        // A cell holding a block from the corals tag counts too, although isStillWater rejects it.
        final boolean plantable = isStillWater(level, pos) || state.is(BlockTags.CORALS);
        return plantable
                && isStillWater(level, pos.above())
                && level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    private static boolean isStillWater(final LevelReader level, final BlockPos pos) {
        // The block itself must be water, not just any cell with a water fluid. Waterlogged
        // blocks, seagrass and other plants standing in water all fail, and so does flowing water.
        return level.getBlockState(pos).is(Blocks.WATER) && level.getFluidState(pos).isSource();
    }

    /** Greedy pick: shuffled candidates, skip any within {@link #ORIGIN_SPACING} of a chosen origin. */
    private static List<BlockPos> pickSpaced(final List<BlockPos> candidates, final RandomSource random) {
        // The list is copied so the caller's list keeps its order.
        final List<BlockPos> shuffled = new ArrayList<>(candidates);
        Util.shuffle(shuffled, random);
        final List<BlockPos> chosen = new ArrayList<>(FEATURE_COUNT);
        for (final BlockPos candidate : shuffled) {
            if (chosen.size() >= FEATURE_COUNT) {
                break;
            }
            boolean spaced = true;
            for (final BlockPos already : chosen) {
                // This is Chebyshev distance on x and z only; height is ignored. With a spacing of
                // 2, adjacent columns (diagonals included) are rejected, while columns two apart
                // are accepted.
                if (Math.max(Math.abs(already.getX() - candidate.getX()), Math.abs(already.getZ() - candidate.getZ()))
                        < ORIGIN_SPACING) {
                    spaced = false;
                    break;
                }
            }
            if (spaced) {
                chosen.add(candidate);
            }
        }
        // a small area can't fit three spaced spots: fill up with the unused cells so three features still grow
        for (final BlockPos candidate : shuffled) {
            if (chosen.size() >= FEATURE_COUNT) {
                break;
            }
            // findOrigins yields one cell per column, so candidates never repeat and contains only
            // skips cells already chosen.
            if (!chosen.contains(candidate)) {
                chosen.add(candidate);
            }
        }
        // The result holds min(FEATURE_COUNT, candidates.size()) positions.
        return chosen;
    }

    /** Counts the living coral blocks (full blocks only) in the box around the sponge, per type. */
    private static Map<Block, Integer> countLivingCoralBlocks(final ServerLevel level, final BlockPos pos) {
        final Map<Block, Integer> counts = new HashMap<>();
        // The box is 19 x 17 x 19: 9 each way horizontally, 5 down and 11 up, 6137 cells. The
        // sponge's own cell is inside it but is still a wet sponge at both counts.
        for (final BlockPos candidate : BlockPos.betweenClosed(
                pos.offset(-COUNT_REACH_XZ, -COUNT_REACH_DOWN, -COUNT_REACH_XZ),
                pos.offset(COUNT_REACH_XZ, COUNT_REACH_UP, COUNT_REACH_XZ))) {
            final BlockState state = level.getBlockState(candidate);
            // Dead coral blocks are not in this tag, so they never count as growth.
            if (state.is(BlockTags.CORAL_BLOCKS)) {
                counts.merge(state.getBlock(), 1, Integer::sum);
            }
        }
        return counts;
    }

    /**
     * Decorates the lowest still water cell of each column around the sponge: sea pickles by chance when it sits on
     * a coral block, otherwise seagrass by chance, placed only where it can survive. Returns how many were placed.
     */
    private static int sprinkle(final ServerLevel level, final RandomSource random, final BlockPos pos) {
        int placed = 0;
        for (int dx = -SPRINKLE_RADIUS; dx <= SPRINKLE_RADIUS; dx++) {
            for (int dz = -SPRINKLE_RADIUS; dz <= SPRINKLE_RADIUS; dz++) {
                // The scan runs from two below to three above the sponge. Higher cells in a column
                // are never looked at once a lower water cell is found.
                for (int dy = -FLOOR_SEARCH; dy <= SPRINKLE_RADIUS; dy++) {
                    final BlockPos cell = pos.offset(dx, dy, dz);
                    if (!isStillWater(level, cell)) {
                        continue;
                    }
                    BlockState decoration = null;
                    if (level.getBlockState(cell.below()).is(BlockTags.CORAL_BLOCKS)) {
                        if (random.nextInt(SEA_PICKLE_CHANCE) == 0) {
                            decoration = Blocks.SEA_PICKLE.defaultBlockState()
                                    .setValue(SeaPickleBlock.PICKLES, random.nextInt(4) + 1);
                        }
                    } else if (random.nextInt(SEAGRASS_CHANCE) == 0) {
                        decoration = Blocks.SEAGRASS.defaultBlockState();
                    }
                    // The column is used up even when nothing was rolled or the decoration cannot
                    // survive there.
                    if (decoration != null && decoration.canSurvive(level, cell)) {
                        level.setBlock(cell, decoration, Block.UPDATE_ALL);
                        placed++;
                    }
                    break; // a column is judged by its lowest water cell only
                }
            }
        }
        return placed;
    }
}
