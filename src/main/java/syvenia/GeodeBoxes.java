package syvenia;

import com.mojang.datafixers.util.Pair;

import syvenia.mixin.ChunkGeneratorFeaturesAccessor;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomSupport;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.GeodeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Amethyst geode volumes — ghost_sky.json {@code show_geodes}.
 *
 * <p>Shapes are recomputed by replaying the geode feature's placement and shape
 * computation for each chunk around players, and cached per chunk.</p>
 */
public final class GeodeBoxes {

    private GeodeBoxes() {}

    public static final String ID = "ghost_sky:amethyst_geode";
    public static final int COLOR = 0xFFB388FF; // amethyst

    /** Chunk radius searched around each position. */
    private static final int CHUNK_RADIUS = 2;
    /** LRU cap on cached chunk shapes. */
    private static final int CACHE_MAX = 512;
    /** Per-update time budget for missing shape computes; unfinished chunks retry later. */
    private static final long SHAPE_BUDGET_NANOS = 5_000_000L;

    /** One geode: its filled volume within the bounds plus the packed crease edges. */
    public record Geode(ResourceKey<Level> dimension, BlockPos origin, BoundingBox bounds,
                        BitSet volume, int[] edges) {
        public boolean contains(BlockPos pos) {
            // Bounds check first: index() of a cell outside the box can land on another cell's bit
            // or go negative, and BitSet.get throws on a negative index.
            if (!bounds.isInside(pos)) return false;
            return volume.get(index(bounds, pos.getX(), pos.getY(), pos.getZ()));
        }
    }

    /** {@link BitSet} index of a cell inside {@code box} (X fastest, then Z, then Y). */
    static int index(BoundingBox box, int x, int y, int z) {
        // Spans are inclusive. For a box spanning x 0..3 and z 0..1 (sx 4, sz 2), relative cell
        // (1,1,1) maps to 1 + 4 * (1 + 2 * 1) = 13.
        int sx = (box.maxX() - box.minX()) + 1;
        int sz = (box.maxZ() - box.minZ()) + 1;
        return (x - box.minX()) + sx * ((z - box.minZ()) + sz * (y - box.minY()));
    }

    // Crease edge: corner (x,y,z), x,y,z in 0..63, axis in 0..3, packed into an int.
    public static int packEdge(int x, int y, int z, int axis) {
        // Six bits each for y (bits 8-13), z (bits 2-7) and x (from bit 14). A coordinate above 63
        // spills into the next field. Example: packEdge(1, 2, 3, 2) = 16384 + 512 + 12 + 2 =
        // 16910.
        return x << 14 | y << 8 | z << 2 | axis;
    }
    public static int edgeX(int e) { return e >> 14 & 63; }
    public static int edgeY(int e) { return e >> 8 & 63; }
    public static int edgeZ(int e) { return e >> 2 & 63; }
    public static int edgeAxis(int e) { return e & 3; }

    private record GeodeFeatureRef(PlacedFeature feature, GeodeConfiguration config, int index, int step) {}

    private record ChunkKey(ResourceKey<Level> dimension, long chunk) {}

    private static final Map<ResourceKey<Level>, List<GeodeFeatureRef>> FEATURES = new HashMap<>();
    /**
     * The third argument gives access order, so get() marks an entry as recently used. Once a put
     * takes the size past CACHE_MAX, the least recently used chunk is dropped.
     */
    private static final Map<ChunkKey, List<Geode>> CACHE = new LinkedHashMap<>(16, 0.75F, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<ChunkKey, List<Geode>> eldest) {
            return size() > CACHE_MAX;
        }
    };
    /**
     * Only ever replaced by a whole immutable list, so a reader sees either the old list or the
     * new one complete.
     */
    private static volatile List<Geode> visible = List.of();

    public static List<Geode> visible() {
        return visible;
    }

    /** Session reset: drop feature refs and shape cache (both memory-only). */
    public static void clear() {
        FEATURES.clear();
        CACHE.clear();
        visible = List.of();
    }

    /**
     * Rebuilds the visible list from the geodes containing any player and records them as
     * discovered. Missing chunk shapes are computed against a shared time budget; chunks
     * past the budget are retried on a later update.
     */
    public static void update(MinecraftServer server) {
        if (!GhostConfig.get().show_geodes) {
            visible = List.of();
            return;
        }
        // One deadline shared by every level and player in this update, so the compute cost per
        // update stays bounded however many players there are.
        long deadline = System.nanoTime() + SHAPE_BUDGET_NANOS;
        List<Geode> found = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            for (ServerPlayer player : level.players()) {
                BlockPos at = player.blockPosition();
                ChunkPos center = player.chunkPosition();
                for (int cx = center.x() - CHUNK_RADIUS; cx <= center.x() + CHUNK_RADIUS; cx++)
                    for (int cz = center.z() - CHUNK_RADIUS; cz <= center.z() + CHUNK_RADIUS; cz++)
                        for (Geode geode : shapesIn(level, cx, cz, deadline))
                            if (geode.contains(at) && !found.contains(geode)) {
                                // Neighbourhoods of nearby players overlap and hand back the same
                                // cached Geode objects, so each geode is listed and recorded once
                                // per update.
                                found.add(geode);
                                GeodeDiscoveries.record(level, geode);
                            }
            }
        }
        // Readers of visible() get an unmodifiable copy that later updates never change.
        visible = List.copyOf(found);
    }

    /** The geode whose shape contains {@code pos}, searching the chunks around it, or null. */
    public static Geode geodeAt(ServerLevel level, BlockPos pos) {
        int cx = SectionPos.blockToSectionCoord(pos.getX());
        int cz = SectionPos.blockToSectionCoord(pos.getZ());
        // A deadline of Long.MAX_VALUE means no budget: every chunk in range is computed and
        // cached before the first containing geode is returned.
        for (int x = cx - CHUNK_RADIUS; x <= cx + CHUNK_RADIUS; x++)
            for (int z = cz - CHUNK_RADIUS; z <= cz + CHUNK_RADIUS; z++)
                for (Geode geode : shapesIn(level, x, z, Long.MAX_VALUE))
                    if (geode.contains(pos)) return geode;
        return null;
    }

    /** A chunk's geode shapes, cached; budget-starved chunks aren't cached so they retry. */
    private static List<Geode> shapesIn(ServerLevel level, int cx, int cz, long deadline) {
        // Chunks are keyed per dimension, so equal chunk coordinates in different levels are
        // cached separately.
        ChunkKey key = new ChunkKey(level.dimension(), ChunkPos.pack(cx, cz));
        List<Geode> cached = CACHE.get(key);
        if (cached != null) return cached;
        // Past the deadline the empty result is returned but not cached, so the chunk is computed
        // on a later call.
        if (System.nanoTime() > deadline) return List.of();
        List<Geode> computed = compute(level, cx, cz);
        // An empty result is cached like any other, so a chunk without geodes is not computed
        // again until it is evicted.
        CACHE.put(key, computed);
        return computed;
    }

    /** Geode features of the level's generator, with their decoration step and index. */
    private static List<GeodeFeatureRef> featuresFor(ServerLevel level) {
        // Built once per dimension and kept until clear(). The step and index within the step are
        // what seed each feature's random below.
        return FEATURES.computeIfAbsent(level.dimension(), dim -> {
            ChunkGeneratorFeaturesAccessor gen =
                    (ChunkGeneratorFeaturesAccessor) level.getChunkSource().getGenerator();
            List<FeatureSorter.StepFeatureData> steps = gen.ghost_sky$featuresPerStep().get();
            List<GeodeFeatureRef> out = new ArrayList<>();
            for (int step = 0; step < steps.size(); step++) {
                List<PlacedFeature> list = steps.get(step).features();
                for (int i = 0; i < list.size(); i++) {
                    PlacedFeature pf = list.get(i);
                    ConfiguredFeature<?, ?> cf = pf.feature().value();
                    if (cf.feature() instanceof GeodeFeature && cf.config() instanceof GeodeConfiguration config)
                        out.add(new GeodeFeatureRef(pf, config, i, step));
                }
            }
            return List.copyOf(out);
        });
    }

    private static List<Geode> compute(ServerLevel level, int cx, int cz) {
        List<GeodeFeatureRef> geodeFeatures = featuresFor(level);
        if (geodeFeatures.isEmpty()) return List.of();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        // Block corner of the chunk at the level's lowest section. Its x and z feed the decoration
        // seed, and it is the single starting position for the placement chain.
        BlockPos chunkOrigin = SectionPos.of(new ChunkPos(cx, cz), level.getMinSectionY()).origin();
        long worldSeed = level.getSeed();
        List<Geode> out = new ArrayList<>();

        for (GeodeFeatureRef ref : geodeFeatures) {
            // The random's starting seed is replaced by setDecorationSeed, so every draw below
            // depends only on the world seed, the chunk and the feature's index and step.
            WorldgenRandom rand = new WorldgenRandom(new XoroshiroRandomSource(RandomSupport.generateUniqueSeed()));
            long decorationSeed = rand.setDecorationSeed(worldSeed, chunkOrigin.getX(), chunkOrigin.getZ());
            // Reseeded per feature, so removing or reordering the loop over features does not
            // change any feature's draws.
            rand.setFeatureSeed(decorationSeed, ref.index(), ref.step());
            PlacementContext placementContext = new PlacementContext(level, generator, Optional.of(ref.feature()));

            // Modifiers run in their listed order on the shared random, and each shapeOf call
            // draws from that same random. The origins must be consumed in stream order, or every
            // later draw shifts.
            Stream<BlockPos> positions = Stream.of(chunkOrigin);
            for (PlacementModifier modifier : ref.feature().placement())
                positions = positions.flatMap(origin -> modifier.getPositions(placementContext, rand, origin));
            positions.forEach(origin -> {
                Geode geode = shapeOf(level, ref.config(), rand, origin);
                if (geode != null) out.add(geode);
            });
        }
        return List.copyOf(out);
    }

    /**
     * Replays the geode shape computation with {@code rand} and marks every cell it fills;
     * null when no cell is filled.
     */
    private static Geode shapeOf(ServerLevel level, GeodeConfiguration config,
                                 RandomSource rand, BlockPos origin) {
        List<Pair<BlockPos, Integer>> points = new ArrayList<>();
        // Draws from rand must happen in exactly this order: point count, the crack size double,
        // the dead-core float, the per-point offsets, then the crack location. Reordering any of
        // them changes every later shape.
        int pointCount = config.distributionPoints().sample(rand);
        // Seeded from the world seed alone, so it is the same for every geode and takes no draws
        // from rand.
        NormalNoise pointOffsetNoise = NormalNoise.create(
                new WorldgenRandom(new LegacyRandomSource(level.getSeed())), -4, 1.0D);
        List<BlockPos> crackPoints = new ArrayList<>();
        // Example: 4 points with an outer wall distance of at most 6 gives d = 0.667.
        double d = (double)pointCount / (double)config.outerWallDistance().maxInclusive();
        GeodeLayerSettings layer = config.geodeLayerSettings();
        GeodeCrackSettings crack = config.geodeCrackSettings();
        double innerSize = 1.0D / Math.sqrt(layer.filling);
        double middleSize = 1.0D / Math.sqrt(layer.innerLayer + d);
        double outerSize = 1.0D / Math.sqrt(layer.outerLayer + d);
        double crackDistance = 1.0D / Math.sqrt(crack.baseCrackSize + rand.nextDouble() / 2.0D
                + (pointCount > 3 ? d : 0.0D));
        // The float is drawn even when the crack chance is zero, keeping the later draws in step.
        boolean placeDeadCore = rand.nextFloat() < crack.generateCrackChance;
        for (int i = 0; i < pointCount; i++) {
            BlockPos point = origin.offset(
                    config.outerWallDistance().sample(rand), config.outerWallDistance().sample(rand), config.outerWallDistance().sample(rand));
            points.add(Pair.of(point, config.pointOffset().sample(rand)));
        }
        if (placeDeadCore) {
            int crackLocation = rand.nextInt(4);
            // Example: 4 distribution points give an offset of 9 blocks along x, z or both.
            int crackOffset = pointCount * 2 + 1;
            switch (crackLocation) {
                case 0 -> addCrack(crackPoints, origin, crackOffset, 0);
                case 1 -> addCrack(crackPoints, origin, 0, crackOffset);
                case 2 -> addCrack(crackPoints, origin, crackOffset, crackOffset);
                default -> addCrack(crackPoints, origin, 0, 0);
            }
        }

        BoundingBox bounds = new BoundingBox(
                origin.getX() + config.minGenOffset(), origin.getY() + config.minGenOffset(), origin.getZ() + config.minGenOffset(),
                origin.getX() + config.maxGenOffset(), origin.getY() + config.maxGenOffset(), origin.getZ() + config.maxGenOffset());
        // Only a size hint. Bits are indexed with index(), so the layout matches Geode.contains.
        BitSet volume = new BitSet(bounds.getXSpan() * bounds.getYSpan() * bounds.getZSpan());
        boolean any = false;

        // Cells must be visited in this iteration order, because the alternate-layer draw below
        // happens per cell.
        for (BlockPos cell : BlockPos.betweenClosed(new BlockPos(bounds.minX(), bounds.minY(), bounds.minZ()), new BlockPos(bounds.maxX(), bounds.maxY(), bounds.maxZ()))) {
            double noiseOffset = pointOffsetNoise.getValue(cell.getX(), cell.getY(), cell.getZ()) * config.noiseMultiplier();
            double pointSum = 0.0D;
            double crackSum = 0.0D;
            for (Pair<BlockPos, Integer> pair : points) {
                pointSum += Mth.invSqrt(cell.distSqr(pair.getFirst()) + pair.getSecond()) + noiseOffset;
            }
            // The sum grows as a cell nears the points, so a sum below outerSize means the cell is
            // outside the outer shell.
            if (pointSum < outerSize) continue;
            if (placeDeadCore && pointSum < innerSize) {
                for (BlockPos crackPoint : crackPoints) {
                    crackSum += Mth.invSqrt(cell.distSqr(crackPoint) + crack.crackPointOffset) + noiseOffset;
                }
                // Crack cells still count as part of the volume. The continue also skips the
                // alternate-layer draw, which is only made for cells that are not cracks.
                if (crackSum >= crackDistance) {
                    volume.set(index(bounds, cell.getX(), cell.getY(), cell.getZ()));
                    any = true;
                    continue;
                }
            }
            volume.set(index(bounds, cell.getX(), cell.getY(), cell.getZ()));
            any = true;
            // Only cells in the middle band between innerSize and middleSize draw here, one or two
            // floats each, and in cell order.
            if (pointSum < innerSize && pointSum >= middleSize) {
                boolean useAlternate = rand.nextFloat() < config.useAlternateLayer0Chance();
                if (!config.placementsRequireLayer0Alternate() || useAlternate) {
                    // Consume the random draw the real placement makes here, keeping the sequence in step.
                    rand.nextFloat();
                }
            }
        }
        // A geode with no filled cell yields no entry at all, rather than an empty box.
        if (!any) return null;
        return new Geode(level.dimension(), origin.immutable(), bounds, volume, edgesOf(bounds, volume));
    }

    /** Crease edges: cell edges whose four neighbouring cells are mixed, except flat two-two splits. */
    private static int[] edgesOf(BoundingBox b, BitSet v) {
        int sx = b.getXSpan();
        int sy = b.getYSpan();
        int sz = b.getZSpan();
        List<Integer> out = new ArrayList<>();
        // Edge corners run from 0 to the span inclusive because edges lie on cell boundaries.
        // Cells outside read as empty, so the outer surface gets edges too. Packing requires every
        // span to be at most 63.
        for (int x = 0; x <= sx; x++) {
            for (int y = 0; y <= sy; y++) {
                for (int z = 0; z <= sz; z++) {
                    // x-axis edge: surrounded by cells (x, y-1, z-1) (x, y-1, z) (x, y, z-1) (x, y, z)
                    if (x < sx && isCrease(filled(v, b, x, y - 1, z - 1), filled(v, b, x, y - 1, z),
                            filled(v, b, x, y, z - 1), filled(v, b, x, y, z)))
                        out.add(packEdge(x, y, z, 0));
                    if (y < sy && isCrease(filled(v, b, x - 1, y, z - 1), filled(v, b, x - 1, y, z),
                            filled(v, b, x, y, z - 1), filled(v, b, x, y, z)))
                        out.add(packEdge(x, y, z, 1));
                    if (z < sz && isCrease(filled(v, b, x - 1, y - 1, z), filled(v, b, x - 1, y, z),
                            filled(v, b, x, y - 1, z), filled(v, b, x, y, z)))
                        out.add(packEdge(x, y, z, 2));
                }
            }
        }
        int[] arr = new int[out.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = out.get(i);
        return arr;
    }

    private static boolean isCrease(boolean a, boolean b, boolean c, boolean d) {
        int solids = (a ? 1 : 0) + (b ? 1 : 0) + (c ? 1 : 0) + (d ? 1 : 0);
        if (solids == 0 || solids == 4) return false; // all empty or all filled: flat
        // Arguments come in as (a, b, c, d) around the edge, with a-d and b-c diagonal. Two
        // adjacent filled cells form a flat face, not a crease.
        if (solids == 2) return a && d || b && c;     // only diagonal pairs crease
        return true;                                  // one or three filled: a corner
    }

    /** Cells outside the bounds count as empty. */
    private static boolean filled(BitSet v, BoundingBox b, int x, int y, int z) {
        // Coordinates here are relative to the box minimum. The bit layout must stay the same as
        // index().
        if (x < 0 || y < 0 || z < 0 || x >= b.getXSpan() || y >= b.getYSpan() || z >= b.getZSpan()) return false;
        return v.get(x + b.getXSpan() * (z + b.getZSpan() * y));
    }

    /**
     * Three crack points at 7, 5 and 1 blocks above the origin, shifted by the given x and z.
     */
    private static void addCrack(List<BlockPos> cracks, BlockPos origin, int xOff, int zOff) {
        cracks.add(origin.offset(xOff, 7, zOff));
        cracks.add(origin.offset(xOff, 5, zOff));
        cracks.add(origin.offset(xOff, 1, zOff));
    }
}
