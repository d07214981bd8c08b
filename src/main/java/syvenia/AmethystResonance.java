package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SpeleothemBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Ringing a bell that stands over a water source, over stone, over a downward
 * pointed dripstone tip inside a geode makes that stone resonate. The
 * resonating stones are kept in saved data; while the structure stays intact,
 * random ticks of the dripstone tip may turn the stone into budding amethyst.
 * A broken structure drops the stone from the record.
 */
public final class AmethystResonance {

    /**
     * Each random tick of the tip under an intact resonating stone converts it with chance 1 in
     * 45.
     */
    public static final int CONVERT_CHANCE = 45;

    /** Radius around a rung bell in which existing resonance is cleared. */
    public static final int EXCLUSIVE_RADIUS = 32;

    /** Particle tick for resonant stones, in ticks. */
    private static final int AMBIENT_INTERVAL = 40;

    /**
     * One record per level, stored under ghost_sky:amethyst_resonance.
     */
    private static final SavedDataType<ResonanceData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "amethyst_resonance"),
            ResonanceData::new,
            ResonanceData.CODEC,
            DataFixTypes.LEVEL);

    private AmethystResonance() {
    }

    /**
     * Called when a bell is rung at the given position; the stone two blocks
     * below starts resonating if its structure is intact and inside a geode.
     */
    public static void onBellRung(Level level, BlockPos bellPos) {
        if (!(level instanceof ServerLevel sl) || !SyveNiaWorldConfig.isAmethystResonance()) {
            return;
        }
        // Ringing clears any resonance nearby first.
        ResonanceData data = existingDataOf(sl);
        if (data != null) {
            data.clearAround(bellPos, EXCLUSIVE_RADIUS);
        }

        // Two below the bell, matching isIntact, where the bell sits at stone.above(2).
        BlockPos stone = bellPos.below(2).immutable();
        if (!isIntact(sl, stone)) {
            return;
        }
        // Only stones inside a geode can resonate.
        if (GeodeBoxes.geodeAt(sl, stone) == null) {
            return;
        }
        // Only this path creates the record. Adding a stone already recorded leaves it unchanged
        // and not dirty.
        dataOf(sl).add(stone);
        sl.playSound(null, stone, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS,
                1.0f, 0.7f);
        sparkle(sl, stone, 24);
        SyveNia.LOGGER.info("[SyveNia] amethyst resonance started at {}", stone);
    }

    /**
     * Called on a random tick of a dripstone tip: a resonating stone directly
     * above it may turn into budding amethyst.
     */
    public static void onDripstoneRandomTick(ServerLevel level, BlockPos tip, RandomSource random) {
        if (!SyveNiaWorldConfig.isAmethystResonance()) {
            return;
        }
        // This runs on every dripstone random tick, so it only reads data and never creates it.
        ResonanceData data = existingDataOf(level);
        if (data == null || data.isEmpty()) {
            return;
        }
        BlockPos stone = tip.above();
        if (!data.contains(stone)) {
            return;
        }
        // A broken structure is dropped here as well as in tick, so unloaded stones are caught
        // once their tip ticks.
        if (!isIntact(level, stone)) {
            data.remove(stone);
            return;
        }
        if (random.nextInt(CONVERT_CHANCE) != 0) {
            return;
        }
        // The stone leaves the record before the block changes, so the record never lists budding
        // amethyst.
        data.remove(stone);
        level.setBlockAndUpdate(stone, Blocks.BUDDING_AMETHYST.defaultBlockState());
        level.playSound(null, stone, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS,
                1.0f, 1.0f);
        sparkle(level, stone, 40);
        SyveNia.LOGGER.info("[SyveNia] amethyst resonance completed at {}", stone);
        GhostAdvancements.grantAll(level, "bell_resonance");
    }

    /**
     * Called when budding amethyst grows a cluster; inside a geode this grants
     * the advancement to everyone in the world.
     */
    public static void onClusterGrown(ServerLevel level, BlockPos buddingPos, BlockPos cluster) {
        if (!SyveNiaWorldConfig.isAmethystResonance()) {
            return;
        }
        // Checked first, so the geode lookup is skipped once nobody lacks the advancement.
        if (!GhostAdvancements.anyoneMissing(level.getServer(), "amethyst_cluster_grown")) {
            return;
        }
        if (GeodeBoxes.geodeAt(level, buddingPos) == null) {
            return;
        }
        SyveNia.LOGGER.info("[SyveNia] amethyst cluster grown at {} on resonance budding amethyst at {}",
                cluster, buddingPos);
        GhostAdvancements.grantAll(level, "amethyst_cluster_grown");
    }

    /**
     * Every AMBIENT_INTERVAL ticks: drops loaded stones whose structure has
     * broken and sparkles the rest.
     */
    public static void tick(MinecraftServer server) {
        if (!SyveNiaWorldConfig.isAmethystResonance()) {
            return;
        }
        // Runs on one server tick in 40.
        if (server.getTickCount() % AMBIENT_INTERVAL != 0) {
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            ResonanceData data = existingDataOf(level);
            if (data == null || data.isEmpty()) {
                continue;
            }
            // This loops over a copy because remove changes the set during the loop.
            for (BlockPos stone : List.copyOf(data.stones)) {
                // Unloaded stones are neither checked nor dropped; they stay recorded until
                // loaded.
                if (!level.isLoaded(stone)) {
                    continue;
                }
                if (!isIntact(level, stone)) {
                    data.remove(stone);
                    continue;
                }
                sparkle(level, stone, 2);
            }
        }
    }

    /** Stone with a water source and then a bell above it, and a downward dripstone tip below it. */
    private static boolean isIntact(LevelReader level, BlockPos stone) {
        if (!level.getBlockState(stone).is(Blocks.STONE)) {
            return false;
        }
        if (!level.getFluidState(stone.above()).isSourceOfType(Fluids.WATER)) {
            return false;
        }
        if (!level.getBlockState(stone.above(2)).is(Blocks.BELL)) {
            return false;
        }
        BlockState tip = level.getBlockState(stone.below());
        // Only a tip pointing down counts; an upward tip or another dripstone block breaks the
        // structure.
        return tip.is(Blocks.POINTED_DRIPSTONE)
                && tip.getValue(SpeleothemBlock.TIP_DIRECTION) == Direction.DOWN;
    }

    private static void sparkle(ServerLevel level, BlockPos pos, int count) {
        level.sendParticles(ParticleTypes.WITCH,
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                count, 0.4, 0.9, 0.4, 0.0);
    }

    private static ResonanceData existingDataOf(ServerLevel level) {
        return level.getDataStorage().get(TYPE);
    }

    private static ResonanceData dataOf(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Saved positions of resonating stones. */
    public static final class ResonanceData extends SavedData {

        /**
         * Stored as a list under "resonating". A missing field reads as an empty list.
         */
        public static final Codec<ResonanceData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.listOf().optionalFieldOf("resonating", List.of())
                        .forGetter(d -> List.copyOf(d.stones))
        ).apply(instance, ResonanceData::new));

        /**
         * Insertion order is kept, so the saved list order is stable and holds no duplicates.
         */
        private final Set<BlockPos> stones = new LinkedHashSet<>();

        public ResonanceData() {
        }

        private ResonanceData(List<BlockPos> stones) {
            this.stones.addAll(stones);
        }

        boolean isEmpty() {
            return this.stones.isEmpty();
        }

        boolean contains(BlockPos pos) {
            return this.stones.contains(pos);
        }

        void add(BlockPos pos) {
            // Stored immutable, so a mutable position passed in cannot later change a set entry.
            if (this.stones.add(pos.immutable())) {
                this.setDirty();
            }
        }

        void remove(BlockPos pos) {
            if (this.stones.remove(pos)) {
                this.setDirty();
            }
        }

        /** Removes every stone within the radius of pos. */
        void clearAround(BlockPos pos, int radius) {
            // Squared distances: radius 32 removes stones with distSqr up to 1024.0. The cast
            // comes before the multiply.
            if (this.stones.removeIf(stone -> stone.distSqr(pos) <= (double) radius * radius)) {
                this.setDirty();
            }
        }
    }
}
