/*
 * Finds structure starts for the biome map, one placement region at a time. The constructor keeps
 * each random-spread structure set that has at least one displayable entry. collect first moves
 * finished results into a static cache, then walks the regions of each set that overlap a block
 * rectangle. It returns cached markers and queues the rest for a single background worker. The
 * worker computes the region's one candidate chunk, checks the placement and a weighted structure
 * choice, and posts a list with zero or one marker.
 */
package syvenia.client.map;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;
import syvenia.SpawnRelation;
import syvenia.StructureGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

/**
 * Structure-start markers for the biome map, computed per placement region
 * on a background worker and cached.
 */
final class StructureMarkers {

    /** One structure start shown on the map. */
    record Marker(int blockX, int blockZ, String structureId, int color,
                  boolean suppresses, boolean ghost, Component name) {
    }

    /** A random-spread placement paired with its alternative entries. */
    private record SetInfo(RandomSpreadStructurePlacement placement,
                           List<StructureSet.StructureSelectionEntry> entries) {
    }

    /**
     * setIndex points into the sets list of the instance that queued the request. Dimension and
     * seed keep different worlds apart in the shared static cache.
     */
    private record RegionKey(ResourceKey<Level> dimension, long seed,
                             int setIndex, int regionX, int regionZ) {
    }

    /**
     * Excluded from the map even when they have a spawn relation.
     */
    private static final Set<String> HIDDEN = Set.of(
            "minecraft:trial_chambers",
            "minecraft:ancient_city",
            "minecraft:mansion"
    );

    /**
     * Shown even without a spawn relation, since this set is checked before the relation and the
     * hidden set.
     */
    private static final Set<String> SHOWN = Set.of(
            "minecraft:end_city"
    );

    /** Per-structure colors overriding {@link StructureGroup#colorFor} on the map. */
    private static final Map<String, Integer> MAP_COLORS = Map.of(
            "minecraft:swamp_hut", 0xFF8B5A2B,
            "minecraft:monument", 0xFF56C2AE,
            "minecraft:pillager_outpost", 0xFFE53935,
            "minecraft:fortress", 0xFFFFC825
    );

    /**
     * A per-structure override wins, and otherwise the group colour is used.
     */
    private static int mapColorFor(String structureId) {
        Integer override = MAP_COLORS.get(structureId);
        return override != null ? override : StructureGroup.colorFor(structureId);
    }

    private record Request(StructureMarkers markers, RegionKey key) {
    }

    private record Completed(RegionKey key, List<Marker> markers) {
    }

    /**
     * Filled with addFirst and read with takeFirst, so the most recently requested regions are
     * computed first.
     */
    private static final LinkedBlockingDeque<Request> QUEUE = new LinkedBlockingDeque<>();
    private static final Map<RegionKey, List<Marker>> CACHE = new HashMap<>();
    private static final Set<RegionKey> PENDING = new HashSet<>();
    private static final ConcurrentLinkedQueue<Completed> COMPLETED = new ConcurrentLinkedQueue<>();

    static {
        // One daemon worker, so it does not keep the game process alive, and at low priority so it
        // yields to the render and server threads.
        Thread thread = new Thread(StructureMarkers::workerLoop, "ghost-structures-map-markers");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY + 1);
        thread.start();
    }

    private final MapWorld world;
    private final List<SetInfo> sets = new ArrayList<>();

    StructureMarkers(MapWorld world) {
        this.world = world;
        // Only random-spread placements are kept, since region and candidate-chunk maths below
        // depends on spacing and getPotentialStructureChunk.
        for (Holder<StructureSet> holder : world.structureState().possibleStructureSets()) {
            StructureSet set = holder.value();
            if (!(set.placement() instanceof RandomSpreadStructurePlacement placement)) {
                continue;
            }
            if (set.structures().stream().anyMatch(entry -> isDisplayable(entry.structure()))) {
                sets.add(new SetInfo(placement, set.structures()));
            }
        }
    }

    private boolean isDisplayable(Holder<Structure> holder) {
        // A holder with no registry key cannot be matched to any id set and is never shown.
        String id = holder.unwrapKey().map(key -> key.identifier().toString()).orElse(null);
        if (id == null) {
            return false;
        }
        if (SHOWN.contains(id)) {
            return true;
        }
        SpawnRelation relation = SpawnRelation.of(holder.value());
        return relation != SpawnRelation.NONE && !HIDDEN.contains(id);
    }

    private static boolean isGhost(String structureId) {
        return SyveNiaWorldConfig.isGhostStructure(structureId);
    }

    /**
     * Cached structure-start markers within the block-coordinate rectangle.
     * Uncached regions are queued for the worker and appear once computed.
     */
    List<Marker> collect(int minBlockX, int minBlockZ, int maxBlockX, int maxBlockZ) {
        // The worker posts results here, so draining happens on the thread that calls collect, the
        // only one that touches CACHE and PENDING.
        for (Completed completed = COMPLETED.poll(); completed != null; completed = COMPLETED.poll()) {
            PENDING.remove(completed.key());
            // Null means the computation threw. The key is left out of the cache, so the next
            // collect that covers it queues it again.
            if (completed.markers() != null) {
                CACHE.put(completed.key(), completed.markers());
            }
        }
        List<Marker> result = new ArrayList<>();
        for (int index = 0; index < sets.size(); index++) {
            int spacing = sets.get(index).placement().spacing();
            // Shifting by four turns blocks into chunks, and floorDiv by spacing turns chunks into
            // regions, both rounding down. With spacing 32, blocks -100 to 600 give chunks -7 to
            // 37 and regions -1 to 1, so three columns are checked.
            int minRegionX = Math.floorDiv(minBlockX >> 4, spacing);
            int maxRegionX = Math.floorDiv(maxBlockX >> 4, spacing);
            int minRegionZ = Math.floorDiv(minBlockZ >> 4, spacing);
            int maxRegionZ = Math.floorDiv(maxBlockZ >> 4, spacing);
            for (int regionX = minRegionX; regionX <= maxRegionX; regionX++) {
                for (int regionZ = minRegionZ; regionZ <= maxRegionZ; regionZ++) {
                    RegionKey key = new RegionKey(world.dimension(), world.seed(), index, regionX, regionZ);
                    List<Marker> cached = CACHE.get(key);
                    if (cached != null) {
                        result.addAll(cached);
                    } else if (PENDING.add(key)) {
                        QUEUE.addFirst(new Request(this, key));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs each request against the instance that queued it, so setIndex refers to that instance's
     * sets. Both success and failure post a Completed, which clears the pending mark.
     */
    private static void workerLoop() {
        //noinspection InfiniteLoopStatement
        while (true) {
            Request request;
            try {
                request = QUEUE.takeFirst();
            } catch (InterruptedException interrupted) {
                return;
            }
            StructureMarkers markers = request.markers();
            RegionKey key = request.key();
            List<Marker> result;
            try {
                result = markers.computeRegion(markers.sets.get(key.setIndex()), key.regionX(), key.regionZ());
            } catch (Throwable throwable) {
                SyveNia.LOGGER.error("[SyveNia] map marker region failed", throwable);
                result = null;
            }
            COMPLETED.add(new Completed(key, result));
        }
    }

    /**
     * A random-spread region has one candidate chunk, found from the region's first chunk
     * coordinates and the seed. The marker sits at the chunk centre: chunk -3 gives block -48 + 8
     * = -40.
     */
    private List<Marker> computeRegion(SetInfo info, int regionX, int regionZ) {
        int spacing = info.placement().spacing();
        ChunkPos potential = info.placement().getPotentialStructureChunk(
                world.seed(), regionX * spacing, regionZ * spacing);
        // Skip candidates the placement itself rejects
        if (!info.placement().isStructureChunk(world.structureState(),
                potential.x(), potential.z())) {
            return List.of();
        }
        Holder<Structure> holder = selectStructure(info, potential);
        if (holder == null || !isDisplayable(holder)) {
            return List.of();
        }
        // isDisplayable has already required a registry key, so the fallback id is not reached
        // here.
        String id = holder.unwrapKey().map(key -> key.identifier().toString()).orElse("unknown");
        SpawnRelation relation = SpawnRelation.of(holder.value());
        boolean ghost = isGhost(id);
        return List.of(new Marker((potential.x() << 4) + 8, (potential.z() << 4) + 8,
                id, mapColorFor(id), relation == SpawnRelation.SUPPRESSES, ghost, displayName(id, ghost)));
    }

    /**
     * A weighted without-replacement draw from the set's alternative entries,
     * seeded via {@link WorldgenRandom#setLargeFeatureSeed}; returns the first
     * entry that can generate at the chunk, or null.
     */
    private Holder<Structure> selectStructure(SetInfo info, ChunkPos pos) {
        List<StructureSet.StructureSelectionEntry> entries = info.entries();
        // With one entry no random draw is needed, so only the generation check decides.
        if (entries.size() == 1) {
            StructureSet.StructureSelectionEntry entry = entries.get(0);
            return generatesAt(entry.structure(), pos) ? entry.structure() : null;
        }
        List<StructureSet.StructureSelectionEntry> remaining = new ArrayList<>(entries);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.setLargeFeatureSeed(world.seed(), pos.x(), pos.z());
        while (!remaining.isEmpty()) {
            int totalWeight = 0;
            for (StructureSet.StructureSelectionEntry entry : remaining) {
                totalWeight += entry.weight();
            }
            // Subtracting weights in order picks the entry whose range holds the roll. With
            // weights 3 and 1 the total is 4, and a roll of 3 leaves 0 after the first entry and
            // -1 after the second, so the second is chosen.
            int roll = random.nextInt(totalWeight);
            StructureSet.StructureSelectionEntry selected = remaining.get(remaining.size() - 1);
            for (StructureSet.StructureSelectionEntry entry : remaining) {
                roll -= entry.weight();
                if (roll < 0) {
                    selected = entry;
                    break;
                }
            }
            if (generatesAt(selected.structure(), pos)) {
                return selected.structure();
            }
            // An entry that cannot generate is dropped, and the next draw continues from the same
            // random state over the remaining weights.
            remaining.remove(selected);
        }
        return null;
    }

    /** Whether the structure finds a valid generation point at the chunk. */
    private boolean generatesAt(Holder<Structure> structure, ChunkPos pos) {
        // The biome check accepts only the structure's own biome set, so a present generation
        // point means the structure's own rules allow it at this chunk.
        Structure.GenerationContext context = new Structure.GenerationContext(
                world.registryAccess(), world.chunkGenerator(), world.biomeSource(),
                world.randomState(), world.templateManager(), world.seed(), pos,
                world.level(), structure.value().biomes()::contains);
        return structure.value().findValidGenerationPoint(context).isPresent();
    }

    /**
     * Uses the group's translated name when the id belongs to a group, and otherwise the raw id.
     * Ghost structures wrap that label as the argument of the ghost label.
     */
    private static Component displayName(String structureId, boolean ghost) {
        StructureGroup group = StructureGroup.byStructureId(structureId);
        MutableComponent label = group != null
                ? Component.translatable(group.translationKey())
                : Component.literal(structureId);
        return ghost ? Component.translatable("label.ghost_sky.map.ghost", label) : label;
    }
}
