/*
 * Runs each ocean monument's revival cycle in a void-generated world. Block placements register
 * completed gold cores. Conduit pulses that find a live core nearby turn ordinary guardians into
 * tagged elder guardians. Elder deaths credited to a player raise a kill count until the monument
 * is cleared and its sponge rooms are refilled. All progress lives in one MonumentData saved-data
 * object, keyed by the packed chunk position of the monument's structure start. The same key is
 * written into each converted elder's tag, so a later death maps back to its monument without a
 * structure lookup.
 */
package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import syvenia.mixin.MonumentBuildingAccessor;
import syvenia.worldgen.VoidChunkGenerator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Revival of ocean monuments in the void world. Completed 2x2x2 gold block
 * cores inside a monument let a nearby conduit pulse convert guardians of
 * that monument into elder guardians (at most {@link #MAX_CONVERSIONS}
 * conversions ever per monument).
 *
 * The monument counts as cleared only when {@link #ELDER_COUNT} of its elder
 * guardians have been killed by players. Converted elders are tagged with
 * their monument, so their deaths are attributed back. Clearing restores the
 * sponge room(s) of that monument - which pieces count is read straight from
 * the generated structure. The "elder_guardian_revival" advancement is
 * granted at the moment of the conversion itself.
 */
public final class OceanMonumentRevival {
    /** How many elder guardians must fall to clear a monument. */
    public static final int ELDER_COUNT = 3;
    /** Lifetime conversion budget per monument. */
    public static final int MAX_CONVERSIONS = 6;

    /**
     * Minimum distance in blocks between any two guardians chosen in one pulse; pick compares
     * squared distances, so this is squared there (100).
     */
    private static final double MIN_SPACING = 10.0;
    /**
     * Edge length of a gold core cube, so each core is 8 blocks checked from its lowest corner.
     */
    private static final int CORE_SIZE = 2;
    /**
     * XORed into every column seed in fillSpongeColumns alongside the world seed and column
     * position.
     */
    private static final long SPONGE_SALT = 0x53504E47L; // "SPNG"
    /**
     * Followed by the decimal packed start-chunk value to form the tag that monumentTag writes and
     * taggedMonument parses back.
     */
    private static final String MONUMENT_TAG_PREFIX = "ghost_sky_monument_";

    /**
     * Saved-data handle: computeIfAbsent builds an empty MonumentData through the no-arg
     * constructor, and CODEC reads and writes the persisted monument list.
     */
    private static final SavedDataType<MonumentData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "ocean_monument_revival"),
            MonumentData::new,
            MonumentData.CODEC,
            DataFixTypes.LEVEL);

    private OceanMonumentRevival() {}

    /**
     * Without this registration onDeath never runs, so revived elders would never be counted as
     * kills.
     */
    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register(OceanMonumentRevival::onDeath);
    }

    /** Called after a block was placed; registers any gold core it completes. */
    public static void onBlockPlaced(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!SyveNiaWorldConfig.isOceanMonumentRevival()) {
            return;
        }
        if (!serverLevel.getBlockState(pos).is(Blocks.GOLD_BLOCK)) {
            return;
        }
        // Only void-generator levels take part; in any other dimension placements are ignored.
        if (!(serverLevel.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return;
        }
        Structure monument = structureOf(serverLevel);
        if (monument == null) {
            return;
        }
        // Structure starts are found by position, and an invalid start means the block lies
        // outside any monument.
        StructureStart start = serverLevel.structureManager().getStructureAt(pos, monument);
        if (!start.isValid()) {
            return;
        }
        // The packed chunk of the start is the stable per-monument key shared by MonumentData and
        // the elder tags.
        long startChunk = start.getChunkPos().pack();
        // computeIfAbsent is used here because registering a core is what first creates a
        // monument's entry.
        MonumentData data = serverLevel.getDataStorage().computeIfAbsent(TYPE);
        // Check every 2x2x2 core whose cube contains this block, keyed by its lowest corner.
        for (int ox = -1; ox <= 0; ++ox) {
            for (int oy = -1; oy <= 0; ++oy) {
                for (int oz = -1; oz <= 0; ++oz) {
                    BlockPos corner = pos.offset(ox, oy, oz);
                    if (isGoldCore(serverLevel, corner) && coreInsideBox(start.getBoundingBox(), corner)
                            && data.addCore(startChunk, corner)) {
                        SyveNia.LOGGER.info("[SyveNia] gold core completed at {} in ocean monument at {}", corner, start.getChunkPos());
                    }
                }
            }
        }
    }

    /** Called on a conduit pulse with the blocks of its activating frame. */
    public static void onConduitPulse(Level level, BlockPos conduitPos, List<BlockPos> activatingRing) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!SyveNiaWorldConfig.isOceanMonumentRevival()) {
            return;
        }
        if (!(serverLevel.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return;
        }
        Structure monument = structureOf(serverLevel);
        if (monument == null) {
            return;
        }
        // The conduit itself must stand inside the monument's structure area.
        StructureStart start = serverLevel.structureManager().getStructureAt(conduitPos, monument);
        if (!start.isValid()) {
            return;
        }
        long startChunk = start.getChunkPos().pack();
        // get rather than computeIfAbsent: with no saved data no core was ever registered, so
        // there is nothing to do.
        MonumentData data = serverLevel.getDataStorage().get(TYPE);
        MonumentData.State state = data == null ? null : data.state(startChunk);
        if (state == null || state.cleared() || state.cores().isEmpty()) {
            return;
        }
        // The search radius grows in steps of 16 with the frame size, using integer division. For
        // example, 42 frame blocks give 42/7*16 = 96, and 20 blocks give 2*16 = 32.
        int range = activatingRing.size() / 7 * 16;
        // This also drops cores that are no longer complete, so a broken core stops enabling
        // conversions.
        if (!hasCoreInRange(serverLevel, data, startChunk, state, conduitPos, range)) {
            return;
        }

        String tag = monumentTag(startChunk);
        // Living tagged elders of this monument count toward the three still to be killed.
        List<? extends ElderGuardian> alive = serverLevel.getEntities(EntityTypes.ELDER_GUARDIAN,
                e -> e.isAlive() && e.entityTags().contains(tag));
        // Replacements cover elders lost WITHOUT a player kill; both within the budget.
        int want = Math.min(ELDER_COUNT - state.kills() - alive.size(), MAX_CONVERSIONS - state.conversions());
        // Zero or negative means the monument already has enough living elders or the lifetime
        // budget is spent. For example, 1 kill, 1 alive and 5 conversions used gives min(3-1-1,
        // 6-5) = 1.
        if (want <= 0) {
            return;
        }
        // ElderGuardian is a Guardian subclass, so elders are filtered out explicitly. Candidates
        // must lie both in the monument box and within the conduit radius.
        List<Guardian> guardians = serverLevel.getEntitiesOfClass(Guardian.class,
                AABB.of(start.getBoundingBox()),
                g -> g.isAlive() && !(g instanceof ElderGuardian)
                        && g.blockPosition().closerThan(conduitPos, range));
        // Conversion is all-or-nothing: with fewer candidates than wanted, nothing converts this
        // pulse.
        if (guardians.size() < want) {
            return;
        }
        List<Guardian> picked = pickSpaced(guardians, want);
        // Null means no set of that size is spaced far enough apart, so again nothing converts.
        if (picked == null) {
            return;
        }
        int converted = 0;
        for (Guardian guardian : picked) {
            // The tag and persistence flag are set in the conversion callback, so the new elder
            // carries its monument key and is not despawned.
            ElderGuardian elder = guardian.convertTo(EntityTypes.ELDER_GUARDIAN,
                    ConversionParams.single(guardian, false, false), e -> {
                        e.addTag(tag);
                        e.setPersistenceRequired();
                    });
            // A failed conversion returns null; it is skipped and not charged against the budget.
            if (elder == null) {
                continue;
            }
            ++converted;
            serverLevel.playSound(null, elder.blockPosition(), SoundEvents.ELDER_GUARDIAN_CURSE,
                    SoundSource.HOSTILE, 2.0F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.NAUTILUS, elder.getX(), elder.getY(0.5), elder.getZ(),
                    32, 1.0, 1.0, 1.0, 0.5);
        }
        if (converted > 0) {
            // Only successful conversions are added to the lifetime count. The log below shows the
            // kills and alive counts from before this pulse.
            int lifetime = data.addConversions(startChunk, converted);
            // Granted at the conversion itself, not at the clear.
            GhostAdvancements.grantAll(serverLevel, "elder_guardian_revival");
            SyveNia.LOGGER.info("[SyveNia] converted {} guardian(s) to elder guardians at monument {} ({} kill(s), {} alive before, {}/{} conversions used)",
                    converted, start.getChunkPos(), state.kills(), alive.size(), lifetime, MAX_CONVERSIONS);
        }
    }

    /**
     * Counts a player-credited death of a tagged elder toward its monument; untagged elders and
     * deaths without a player only produce a log line or nothing.
     */
    private static void onDeath(LivingEntity entity, DamageSource source) {
        if (!(entity instanceof ElderGuardian elder)) {
            return;
        }
        if (!SyveNiaWorldConfig.isOceanMonumentRevival()) {
            return;
        }
        // Vanilla elders carry no monument tag, so they return here.
        Long startChunk = taggedMonument(elder);
        if (startChunk == null) {
            return;
        }
        MinecraftServer server = elder.level().getServer();
        if (server == null) {
            return;
        }
        // Kills are recorded in the overworld's data.
        ServerLevel overworld = server.overworld();
        ServerPlayer killer = killerOf(elder, source);
        // A death without a player is not charged as a kill, leaving room for a replacement as
        // long as conversions remain.
        if (killer == null) {
            MonumentData view = overworld.getDataStorage().get(TYPE);
            MonumentData.State st = view == null ? null : view.state(startChunk);
            int used = st == null ? 0 : st.conversions();
            SyveNia.LOGGER.info("[SyveNia] revived elder guardian of monument chunk {} died without a player kill — not counted ({}/{} conversions used{})",
                    ChunkPos.unpack(startChunk), used, MAX_CONVERSIONS,
                    used >= MAX_CONVERSIONS ? ", no replacements left" : ", a replacement can be converted");
            return;
        }
        MonumentData data = overworld.getDataStorage().computeIfAbsent(TYPE);
        // Kills after the clear are ignored, so the clear and its rewards happen once.
        if (data.isCleared(startChunk)) {
            return;
        }
        int kills = data.addKill(startChunk);
        SyveNia.LOGGER.info("[SyveNia] {} killed revived elder guardian {}/{} of monument chunk {}",
                killer.getName().getString(), kills, ELDER_COUNT, ChunkPos.unpack(startChunk));
        // Reaching ELDER_COUNT marks the monument cleared before the sponges are restored, and
        // both advancements go to the player who made the last kill.
        if (kills >= ELDER_COUNT) {
            data.markCleared(startChunk);
            GhostAdvancements.grant(killer, "ocean_monument_cleared");
            // The sponge rooms come back only now - only as part of the clear.
            int sponges = restoreSpongeRooms(overworld, startChunk, elder.position());
            if (sponges > 0) {
                GhostAdvancements.grant(killer, "sponge_room_restored");
            }
        }
    }

    /**
     * Restores the sponge room(s) of the cleared monument.
     *
     * <p>Which pieces count is read from the generated structure: all
     * {@code OceanMonumentSimpleTopRoom} children of the monument building.
     * If there are none, nothing is placed. Returns the number of wet sponges placed.
     */
    private static int restoreSpongeRooms(ServerLevel level, long startChunk, Vec3 origin) {
        // The structure start is looked up again from its chunk alone, probing the chunk's centre
        // column at height 50.
        ChunkPos startPos = ChunkPos.unpack(startChunk);
        Structure monument = structureOf(level);
        BlockPos probe = new BlockPos(startPos.getMinBlockX() + 8, 50, startPos.getMinBlockZ() + 8);
        StructureStart start = monument == null
                ? StructureStart.INVALID_START
                : level.structureManager().getStructureAt(probe, monument);
        // The chunk check rejects a different monument that happens to cover the probe position.
        if (!start.isValid() || start.getChunkPos().pack() != startChunk) {
            SyveNia.LOGGER.warn("[SyveNia] cleared monument at {} but its structure start was not found", startPos);
            return 0;
        }
        List<StructurePiece> pieces = start.getPieces();
        // The first piece must be the monument building, because only it exposes the room children
        // through the accessor.
        if (pieces.isEmpty() || !(pieces.get(0) instanceof OceanMonumentPieces.MonumentBuilding building)) {
            SyveNia.LOGGER.warn("[SyveNia] monument at {} has no MonumentBuilding piece, cannot restore sponges", startPos);
            return 0;
        }
        // The rooms to restore are exactly the generated sponge rooms.
        List<BoundingBox> rooms = new ArrayList<>();
        // The mixin accessor reaches the building's child pieces, which the structure does not
        // otherwise expose.
        for (StructurePiece piece : ((MonumentBuildingAccessor) building).ghost_sky$getChildPieces()) {
            if (piece instanceof OceanMonumentPieces.OceanMonumentSimpleTopRoom) {
                rooms.add(piece.getBoundingBox());
            }
        }
        // With no generated sponge rooms the clear still stands; only a deactivation sound plays
        // at the kill position.
        if (rooms.isEmpty()) {
            // Nothing vanilla would have generated - nothing is restored either.
            level.playSound(null, BlockPos.containing(origin.x(), origin.y(), origin.z()),
                    SoundEvents.CONDUIT_DEACTIVATE, SoundSource.BLOCKS, 2.0F, 0.6F);
            SyveNia.LOGGER.info("[SyveNia] monument at {} cleared — vanilla generation holds no sponge room here", startPos);
            return 0;
        }
        int placed = 0;
        for (BoundingBox room : rooms) {
            // Block coordinates are shifted right by 4 to get chunk coordinates, which rounds down
            // for negatives too. For example, minX -20 becomes chunk -2 and maxX 5 becomes chunk
            // 0, so chunks -2..0 are loaded before blocks are read or set.
            for (int chunkX = room.minX() >> 4; chunkX <= room.maxX() >> 4; ++chunkX) {
                for (int chunkZ = room.minZ() >> 4; chunkZ <= room.maxZ() >> 4; ++chunkZ) {
                    level.getChunk(chunkX, chunkZ); // force-load any of the room's chunks
                }
            }
            placed += fillSpongeColumns(level, room);
            BlockPos center = room.getCenter();
            level.playSound(null, center, SoundEvents.SPONGE_ABSORB, SoundSource.BLOCKS, 2.0F, 1.0F);
            level.sendParticles(ParticleTypes.SPLASH, center.getX() + 0.5, center.getY() + 0.5, center.getZ() + 0.5,
                    64, 2.5, 1.5, 2.5, 0.1);
        }
        SyveNia.LOGGER.info("[SyveNia] monument at {} cleared — restored {} sponge room(s), {} wet sponge(s)",
                startPos, rooms.size(), placed);
        return placed;
    }

    /**
     * Places wet sponges at {@code minY + 3} in a random share of the room's
     * inner columns, some of them one block deeper, replacing only air or water.
     *
     * <p>Column decisions are keyed to (world seed, column position), so the
     * result is deterministic.
     */
    private static int fillSpongeColumns(ServerLevel level, BoundingBox room) {
        long seed = level.getSeed();
        int spongeY = room.minY() + 3;
        int placed = 0;
        for (int x = room.minX() + 1; x <= room.maxX() - 1; ++x) {
            for (int z = room.minZ() + 1; z <= room.maxZ() - 1; ++z) {
                // A fresh generator per column makes each column's outcome depend only on seed and
                // position, not on loop order. The same room therefore always gets the same
                // layout.
                RandomSource random = RandomSource.create(seed
                        ^ Mth.getSeed(new BlockPos(x, room.minY(), z))
                        ^ SPONGE_SALT);
                // About a third of the columns get no sponge.
                if (random.nextInt(3) == 0) {
                    continue;
                }
                // A quarter of the remaining columns get a second sponge below.
                int bottomY = spongeY - (random.nextInt(4) == 0 ? 1 : 0);
                for (int y = bottomY; y <= spongeY; ++y) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    // Only air/water is replaced - never touch other blocks.
                    if (state.isAir() || state.is(Blocks.WATER)) {
                        level.setBlock(pos, Blocks.WET_SPONGE.defaultBlockState(), Block.UPDATE_ALL);
                        ++placed;
                    }
                }
            }
        }
        return placed;
    }

    // ------------------------------------------------------------------ cores

    /**
     * Refreshes the registered cores and reports whether one of them sits near
     * the conduit.
     */
    private static boolean hasCoreInRange(ServerLevel level, MonumentData data, long startChunk,
                                          MonumentData.State state, BlockPos conduitPos, int range) {
        boolean inRange = false;
        List<BlockPos> live = new ArrayList<>();
        for (BlockPos core : state.cores()) {
            if (!isGoldCore(level, core)) {
                continue;
            }
            live.add(core);
            inRange |= coreWithin(core, conduitPos, range);
        }
        if (live.size() != state.cores().size()) {
            data.replaceCores(startChunk, live);
        }
        return inRange;
    }

    /**
     * True only when all 8 cells of the cube lie inside the box, so a core straddling the monument
     * edge is never registered.
     */
    private static boolean coreInsideBox(BoundingBox box, BlockPos core) {
        for (int ox = 0; ox < CORE_SIZE; ++ox) {
            for (int oy = 0; oy < CORE_SIZE; ++oy) {
                for (int oz = 0; oz < CORE_SIZE; ++oz) {
                    if (!box.isInside(core.offset(ox, oy, oz))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Reads all 8 cells and returns false at the first one that is not a gold block.
     */
    private static boolean isGoldCore(ServerLevel level, BlockPos corner) {
        for (int ox = 0; ox < CORE_SIZE; ++ox) {
            for (int oy = 0; oy < CORE_SIZE; ++oy) {
                for (int oz = 0; oz < CORE_SIZE; ++oz) {
                    if (!level.getBlockState(corner.offset(ox, oy, oz)).is(Blocks.GOLD_BLOCK)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Every cell, not just the corner, must be strictly closer than range to the conduit for the
     * core to count as near.
     */
    private static boolean coreWithin(BlockPos corner, BlockPos conduitPos, int range) {
        for (int ox = 0; ox < CORE_SIZE; ++ox) {
            for (int oy = 0; oy < CORE_SIZE; ++oy) {
                for (int oz = 0; oz < CORE_SIZE; ++oz) {
                    if (!corner.offset(ox, oy, oz).closerThan(conduitPos, range)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Picks {@code count} guardians pairwise at least {@link #MIN_SPACING} apart, or null. */
    private static List<Guardian> pickSpaced(List<Guardian> guardians, int count) {
        List<Guardian> picked = new ArrayList<>(count);
        return pick(guardians, 0, count, picked) ? picked : null;
    }

    /**
     * Depth-first backtracking in list order. Each candidate must keep MIN_SPACING from everything
     * already picked, and a dead-end choice is removed before trying the next index. Starting
     * later calls at i + 1 keeps each set from being tried in more than one order.
     */
    private static boolean pick(List<Guardian> guardians, int from, int count, List<Guardian> picked) {
        if (picked.size() == count) {
            return true;
        }
        for (int i = from; i < guardians.size(); ++i) {
            Guardian candidate = guardians.get(i);
            boolean ok = true;
            for (Guardian other : picked) {
                if (other.distanceToSqr(candidate) < MIN_SPACING * MIN_SPACING) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                picked.add(candidate);
                if (pick(guardians, i + 1, count, picked)) {
                    return true;
                }
                picked.remove(picked.size() - 1);
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    private static ServerPlayer killerOf(ElderGuardian guardian, DamageSource source) {
        // Prefers the entity behind the damage source and falls back to the last player who hurt
        // the elder.
        if (source.getEntity() instanceof ServerPlayer player) {
            return player;
        }
        return guardian.getLastHurtByPlayer() instanceof ServerPlayer player ? player : null;
    }

    private static String monumentTag(long startChunk) {
        return MONUMENT_TAG_PREFIX + startChunk;
    }

    /**
     * Only the first tag with the prefix is examined; if its suffix is not a number, the result is
     * null without checking further tags.
     */
    private static Long taggedMonument(ElderGuardian guardian) {
        for (String tag : guardian.entityTags()) {
            if (tag.startsWith(MONUMENT_TAG_PREFIX)) {
                try {
                    return Long.parseLong(tag.substring(MONUMENT_TAG_PREFIX.length()));
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Structure structureOf(ServerLevel level) {
        // Resolves the monument structure through the level's registry; null when absent, which
        // every caller treats as nothing to do.
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOptional(BuiltinStructures.OCEAN_MONUMENT).orElse(null);
    }

    /** Per-monument revival progress, keyed by the packed chunk pos of the structure start. */
    public static final class MonumentData extends SavedData {
        /**
         * @param kills       revived elder guardians killed by players (cleared at {@link OceanMonumentRevival#ELDER_COUNT})
         * @param conversions conversions performed, ever (budget {@link OceanMonumentRevival#MAX_CONVERSIONS})
         * @param cleared     the monument has been cleared
         * @param cores       lowest corners of the registered gold cores
         */
        record State(int kills, int conversions, boolean cleared, List<BlockPos> cores) {}

        /**
         * Flat serialised form of one map entry. Missing kills, conversions, cleared or cores
         * fields load as 0, 0, false and an empty list.
         */
        private record Entry(long startChunk, State state) {
            static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.LONG.fieldOf("start_chunk").forGetter(Entry::startChunk),
                    Codec.INT.optionalFieldOf("kills", 0).forGetter(e -> e.state().kills()),
                    Codec.INT.optionalFieldOf("conversions", 0).forGetter(e -> e.state().conversions()),
                    Codec.BOOL.optionalFieldOf("cleared", false).forGetter(e -> e.state().cleared()),
                    BlockPos.CODEC.listOf().optionalFieldOf("gold_cores", List.of()).forGetter(e -> e.state().cores()))
                    .apply(instance, (chunk, kills, conversions, cleared, cores) ->
                            new Entry(chunk, new State(kills, conversions, cleared, cores))));
        }

        /**
         * The map is saved as a list of entries, and an absent list loads as no monuments.
         */
        public static final Codec<MonumentData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Entry.CODEC.listOf().optionalFieldOf("monuments", List.of()).forGetter(MonumentData::entries))
                .apply(instance, MonumentData::new));

        /**
         * Insertion order is kept, so entries save in the order monuments were first touched. Each
         * State is replaced whole on every change, never edited in place.
         */
        private final Map<Long, State> monuments = new LinkedHashMap<>();

        public MonumentData() {}

        /**
         * Used only when decoding. If two entries share a chunk, the later one wins.
         */
        private MonumentData(List<Entry> entries) {
            for (Entry entry : entries) {
                monuments.put(entry.startChunk(), entry.state());
            }
        }

        private List<Entry> entries() {
            List<Entry> list = new ArrayList<>(monuments.size());
            monuments.forEach((chunk, state) -> list.add(new Entry(chunk, state)));
            return list;
        }

        State state(long startChunk) {
            return monuments.get(startChunk);
        }

        boolean isCleared(long startChunk) {
            State state = monuments.get(startChunk);
            return state != null && state.cleared();
        }

        /**
         * Returns false for a core already registered, so repeated placements do not log or
         * duplicate. immutable() stores a fixed copy of the position before it enters the list.
         */
        boolean addCore(long startChunk, BlockPos corePos) {
            State old = monuments.getOrDefault(startChunk, new State(0, 0, false, List.of()));
            if (old.cores().contains(corePos)) {
                return false;
            }
            List<BlockPos> cores = new ArrayList<>(old.cores());
            cores.add(corePos.immutable());
            monuments.put(startChunk, new State(old.kills(), old.conversions(), old.cleared(), List.copyOf(cores)));
            setDirty();
            return true;
        }

        /**
         * Creates a fresh entry if none exists and keeps kills, conversions and cleared from the
         * old state.
         */
        void replaceCores(long startChunk, List<BlockPos> cores) {
            State old = monuments.getOrDefault(startChunk, new State(0, 0, false, List.of()));
            monuments.put(startChunk, new State(old.kills(), old.conversions(), old.cleared(), List.copyOf(cores)));
            setDirty();
        }

        /**
         * Every mutator starts from an all-zero state when the monument is unknown, and calls
         * setDirty so the change is saved. This returns the new kill total that onDeath compares
         * with ELDER_COUNT.
         */
        int addKill(long startChunk) {
            State old = monuments.getOrDefault(startChunk, new State(0, 0, false, List.of()));
            int kills = old.kills() + 1;
            monuments.put(startChunk, new State(kills, old.conversions(), old.cleared(), old.cores()));
            setDirty();
            return kills;
        }

        int addConversions(long startChunk, int amount) {
            State old = monuments.getOrDefault(startChunk, new State(0, 0, false, List.of()));
            int conversions = old.conversions() + amount;
            monuments.put(startChunk, new State(old.kills(), conversions, old.cleared(), old.cores()));
            setDirty();
            return conversions;
        }

        /**
         * Idempotent: an already-cleared monument is left untouched and not marked dirty.
         */
        void markCleared(long startChunk) {
            State old = monuments.getOrDefault(startChunk, new State(0, 0, false, List.of()));
            if (!old.cleared()) {
                monuments.put(startChunk, new State(old.kills(), old.conversions(), true, old.cores()));
                setDirty();
            }
        }
    }
}
