/*
 * Stores, per dimension, the origins of geodes a player has stood inside: durably in the level's
 * saved-data storage and as an immutable in-memory list. load seeds the list from saved data the
 * first time a dimension is seen. record writes new origins to the saved data and swaps in a fresh
 * list. discovered reads only the list, never storage. clear empties the lists, so the next load
 * rereads disk.
 */
package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Origins of discovered geodes, persisted per level as saved data, with an in-memory
 * snapshot per dimension.
 */
public final class GeodeDiscoveries {

    private GeodeDiscoveries() {}

    private static final SavedDataType<DiscoveryData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "geode_discoveries"),
            DiscoveryData::new, DiscoveryData.CODEC, DataFixTypes.LEVEL);

    /** Immutable copies of the discovered origins, per dimension. */
    private static final Map<ResourceKey<Level>, List<BlockPos>> SNAPSHOTS = new ConcurrentHashMap<>();

    /** Discovered geode origins in this dimension. */
    public static List<BlockPos> discovered(ResourceKey<Level> dimension) {
        return SNAPSHOTS.getOrDefault(dimension, List.of());
    }

    /** Loads the level's saved discoveries into the snapshot, once per dimension. */
    public static void load(ServerLevel level) {
        if (SNAPSHOTS.containsKey(level.dimension())) return;
        DiscoveryData data = level.getDataStorage().get(TYPE);
        // get does not create data, so an absent file yields an empty list; the key is stored
        // anyway, so later loads skip the read.
        SNAPSHOTS.put(level.dimension(), data == null ? List.of() : data.snapshot());
    }

    /** Records a geode's origin as discovered; does nothing while no world config is active. */
    public static void record(ServerLevel level, GeodeBoxes.Geode geode) {
        if (SyveNiaWorldConfig.active() == null) return;
        // Checked against the snapshot, which is empty if load never ran; the set inside add still
        // drops duplicates.
        if (discovered(level.dimension()).contains(geode.origin())) return;
        DiscoveryData data = level.getDataStorage().computeIfAbsent(TYPE);
        data.add(geode.origin());
        // Replaced rather than mutated, so lists already returned by discovered never change under
        // their readers.
        SNAPSHOTS.put(level.dimension(), data.snapshot());
    }

    public static void clear() {
        SNAPSHOTS.clear();
    }

    public static final class DiscoveryData extends SavedData {

        /**
         * A missing origins field decodes to an empty list, and the getter copies the set in
         * insertion order.
         */
        public static final Codec<DiscoveryData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                BlockPos.CODEC.listOf().optionalFieldOf("origins", List.of())
                        .forGetter(d -> List.copyOf(d.origins))
        ).apply(inst, DiscoveryData::new));

        private final Set<BlockPos> origins = new LinkedHashSet<>();

        public DiscoveryData() {}

        private DiscoveryData(List<BlockPos> origins) {
            this.origins.addAll(origins);
        }

        void add(BlockPos origin) {
            // Stores an immutable copy so a mutable position cannot change later, and marks dirty
            // only on a new origin, so unchanged data is not rewritten.
            if (origins.add(origin.immutable())) setDirty();
        }

        List<BlockPos> snapshot() {
            return List.copyOf(origins);
        }
    }
}
