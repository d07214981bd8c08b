package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import syvenia.mixin.SinglePoolElementAccessor;
import syvenia.worldgen.VoidChunkGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.JigsawReplacementProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Wakes trail ruins in void worlds: a mace smash on a ruin's footprint schedules
 * its revival, and after a delay every template piece of the ruin is placed again
 * without its gravel and dirt filler. Revived ruins are remembered per level;
 * ruins that fail to revive are skipped for the rest of the session.
 */
public final class TrailRuinRevival {
    /** Delay between mace smash and woken ruin (ticks). */
    private static final int DELAY_TICKS = 200; // 10 seconds
    /** Interval between omen effects while a revival is pending (ticks). */
    private static final int OMEN_INTERVAL_TICKS = 4;
    /** Dust plumes per omen beat right after the smash. */
    private static final int OMEN_PLUMES_MIN = 2;
    /** Dust plumes per omen beat, reached shortly before waking. */
    private static final int OMEN_PLUMES_MAX = 8;
    private static final double OMEN_RADIUS_MIN = 1.0;
    private static final double OMEN_RADIUS_MAX = 2.5;
    /** Range within which sniffers scent an unwoken ruin. */
    public static final double DETECT_RANGE = 512.0;

    private static final int PLACE_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE;

    private record PendingRevival(ServerLevel level, StructureStart start, ServerPlayer player, long fireTick,
                                  AABB bounds) {}

    private static final Map<Long, PendingRevival> PENDING = new HashMap<>();

    /** Outline of a ruin whose revival is pending. */
    public record Preview(ResourceKey<Level> dimension, AABB box) {}

    /** Outlines of all pending revivals. */
    private static volatile List<Preview> previews = List.of();

    /** Ruin starts whose revival failed this session. */
    private static final Set<Long> FAILED = new HashSet<>();

    private record CandidateKey(ResourceKey<Level> dimension, long chunk) {}

    /** Cache of candidate starts looked up by the nearest-unrevived search. */
    private static final Map<CandidateKey, StructureStart> CANDIDATE_STARTS = new HashMap<>();

    /** Saved state: packed `ChunkPos` of revived ruin starts. */
    private static final SavedDataType<RevivalData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "trail_ruins_revival"),
            RevivalData::new,
            RevivalData.CODEC,
            DataFixTypes.LEVEL);

    private TrailRuinRevival() {}

    public static List<Preview> previews() {
        return previews;
    }

    /** Forgets all session state. */
    public static void clear() {
        PENDING.clear();
        FAILED.clear();
        CANDIDATE_STARTS.clear();
        previews = List.of();
    }

    // ------------------------------------------------------------------
    // Server tick — fire revivals that are due
    // ------------------------------------------------------------------

    /**
     * Per server tick: fires due revivals. No-op while nothing is pending.
     */
    public static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        firePending(server);
    }

    // ------------------------------------------------------------------
    // Trigger: trail ruin hit with mace → start countdown
    // ------------------------------------------------------------------

    /**
     * Called when a mace smash lands. If the player stands on the footprint of an
     * unwoken trail ruin in a void world, the ruin's revival is scheduled.
     */
    public static void onMaceSmash(ServerPlayer player) {
        // The cheap checks come first, so the structure lookup below runs only in void worlds with
        // the option on.
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!SyveNiaWorldConfig.isTrailRuinRevival()) return;
        if (!(level.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) return;

        Structure structure = structureOf(level);
        if (structure == null) return;
        StructureStart start = startBelow(level, structure, player.blockPosition());
        if (start == null) return; // no trail ruins underneath
        // The ruin is keyed by its start chunk, not the player's chunk, so a smash anywhere on the
        // footprint maps to the same key in PENDING, FAILED and the saved data.
        long packed = start.getChunkPos().pack();
        // Already pending, failed this session, or revived before.
        if (PENDING.containsKey(packed) || FAILED.contains(packed) || isRevived(level, packed)) return;

        // Fire times use the server-wide tick count, which is the same clock firePending compares
        // against for every level.
        long now = level.getServer().getTickCount();
        AABB bounds = AABB.of(start.getBoundingBox());
        PENDING.put(packed, new PendingRevival(level, start, player, now + DELAY_TICKS, bounds));
        answer(level, player, bounds);
        rebuildPreviews();
        // DELAY_TICKS / 20 assumes 20 ticks per second, so 200 ticks are logged as 10s.
        SyveNia.LOGGER.info("[SyveNia] trail ruins at {} woken by mace smash of {}, generating in {}s",
                start.getChunkPos(), player.getName().getString(), DELAY_TICKS / 20);
    }

    /** The valid trail ruin start whose footprint contains this position, if any. */
    private static StructureStart startBelow(ServerLevel level, Structure structure, BlockPos pos) {
        // Only starts referenced from the player's chunk are candidates; the footprint test then
        // narrows them in X and Z.
        for (StructureStart start : level.structureManager().startsForStructure(SectionPos.of(pos), structure)) {
            if (start.isValid() && inFootprint(start.getBoundingBox(), pos)) {
                return start;
            }
        }
        return null;
    }

    /** Whether the position lies within the box in X and Z. */
    public static boolean inFootprint(BoundingBox box, BlockPos pos) {
        // Height is ignored, so standing above or below the ruin still counts. All bounds are
        // inclusive.
        return pos.getX() >= box.minX() && pos.getX() <= box.maxX() && pos.getZ() >= box.minZ()
                && pos.getZ() <= box.maxZ();
    }

    /**
     * Reads the saved data without creating it, so a level with no revivals yet reports false and
     * gets no empty record.
     */
    public static boolean isRevived(ServerLevel level, long chunkPos) {
        RevivalData data = level.getDataStorage().get(TYPE);
        return data != null && data.isRevived(chunkPos);
    }

    /**
     * The nearest trail ruin start within maxRange of the origin that has not been
     * revived, or null.
     *
     * Checks the 3×3 grid of placement cells around the origin for each random-spread
     * placement of trail ruins; candidate chunks are generated only up to
     * STRUCTURE_STARTS.
     */
    public static StructureStart nearestUnrevived(ServerLevel level, Vec3 origin, double maxRange) {
        Holder<Structure> holder = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .get(BuiltinStructures.TRAIL_RUINS).orElse(null);
        if (holder == null) {
            return null;
        }
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        // Floor before the cast so negative coordinates round down. For example, x = -0.5 gives
        // block -1 and section -1, where a plain cast would give 0.
        int centerSectionX = SectionPos.blockToSectionCoord((int) Math.floor(origin.x));
        int centerSectionZ = SectionPos.blockToSectionCoord((int) Math.floor(origin.z));
        StructureStart best = null;
        // maxRange acts as the cutoff. A ruin exactly at maxRange still qualifies, because the
        // test below is <=.
        double bestDist = maxRange;
        // Neighboring cells or several placements can yield the same chunk, and seen stops it from
        // being looked up twice.
        Set<Long> seen = new HashSet<>();
        for (StructurePlacement placement : state.getPlacementsForStructure(holder)) {
            if (!(placement instanceof RandomSpreadStructurePlacement spread)) {
                continue;
            }
            int spacing = spread.spacing();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Stepping by spacing chunks probes the origin's cell and its eight neighbors.
                    // With spacing 34, the probes sit at -34, 0 and +34 chunks around the center.
                    ChunkPos potential = spread.getPotentialStructureChunk(state.getLevelSeed(),
                            centerSectionX + dx * spacing, centerSectionZ + dz * spacing);
                    // The isStructureChunk and isRevived filters run before any chunk is loaded,
                    // so rejected cells and woken ruins cost no generation.
                    if (!seen.add(potential.pack())
                            || !spread.isStructureChunk(state, potential.x(), potential.z())
                            || isRevived(level, potential.pack())) {
                        continue;
                    }
                    // Only here is a chunk touched, and only as far as STRUCTURE_STARTS.
                    StructureStart start = candidateStart(level, holder.value(), potential);
                    if (start == null) {
                        continue; // no valid ruin starts in this chunk
                    }
                    // This is a 3D distance to the center of the ruin's box, so height difference
                    // counts too.
                    double d = origin.distanceTo(Vec3.atCenterOf(start.getBoundingBox().getCenter()));
                    // With <=, a tie goes to the candidate examined later.
                    if (d <= bestDist) {
                        bestDist = d;
                        best = start;
                    }
                }
            }
        }
        return best;
    }

    /**
     * The valid trail ruin start of the placement chunk, loading the chunk only to
     * STRUCTURE_STARTS. Results, including none, are cached.
     */
    private static StructureStart candidateStart(ServerLevel level, Structure structure, ChunkPos chunk) {
        // Dimension is part of the key because the same chunk coordinates exist in every level.
        CandidateKey key = new CandidateKey(level.dimension(), chunk.pack());
        // containsKey is checked before get because a cached null means "no ruin here"; get alone
        // could not tell that apart from "not looked up".
        if (CANDIDATE_STARTS.containsKey(key)) {
            return CANDIDATE_STARTS.get(key);
        }
        // Stopping at STRUCTURE_STARTS finds the start without generating terrain for the lookup.
        ChunkAccess access = level.getChunk(chunk.x(), chunk.z(), ChunkStatus.STRUCTURE_STARTS);
        StructureStart start = level.structureManager()
                .getStartForStructure(SectionPos.bottomOf(access), structure, access);
        // An invalid start is cached as null, so it reads the same as no start.
        if (start != null && !start.isValid()) {
            start = null;
        }
        // The cache is not pruned within the session; only clear() empties it. Revived state is
        // not cached, because nearestUnrevived checks it before each lookup.
        CANDIDATE_STARTS.put(key, start);
        return start;
    }

    /**
     * Immediate feedback for the smash: the sound comes from the ruin's center, while the
     * particles appear at the player.
     */
    private static void answer(ServerLevel level, ServerPlayer player, AABB bounds) {
        BlockPos center = BlockPos.containing(bounds.getCenter());
        level.playSound(null, center, SoundEvents.MACE_SMASH_GROUND_HEAVY, SoundSource.BLOCKS, 3.0F, 0.7F);
        level.sendParticles(ParticleTypes.DUST_PLUME, player.getX(), player.getY(), player.getZ(),
                60, 1.5, 0.3, 1.5, 0.05);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SUSPICIOUS_GRAVEL.defaultBlockState()),
                player.getX(), player.getY() + 1.0, player.getZ(), 80, 0.8, 0.8, 0.8, 0.1);
    }

    // ------------------------------------------------------------------
    // Omen: dust around the smashing player, growing denser
    // ------------------------------------------------------------------

    /**
     * Dust plumes around the smashing player while the revival is pending, denser
     * the closer it gets. Does nothing if the player is gone or in another level.
     */
    private static void omen(PendingRevival pending, long now) {
        ServerPlayer player = pending.player();
        if (player == null || player.isRemoved() || player.level() != pending.level()) {
            return;
        }
        ServerLevel level = pending.level();
        RandomSource rng = level.getRandom();
        // 0 at the smash, 1 when the ruin wakes.
        double progress = 1.0 - (pending.fireTick() - now) / (double) DELAY_TICKS;
        // progress runs from 0 to 1, giving 2 plumes at the smash and 8 at waking. Halfway gives 2
        // + round(0.5 * 6) = 5.
        int plumes = OMEN_PLUMES_MIN + (int) Math.round(progress * (OMEN_PLUMES_MAX - OMEN_PLUMES_MIN));
        BlockParticleOption gravel = new BlockParticleOption(ParticleTypes.BLOCK,
                Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
        for (int i = 0; i < plumes; i++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            // Plumes land on a ring 1 to 2.5 blocks out, so they surround the player rather than
            // hide them.
            double radius = OMEN_RADIUS_MIN + rng.nextDouble() * (OMEN_RADIUS_MAX - OMEN_RADIUS_MIN);
            double x = player.getX() + Math.cos(angle) * radius;
            // Heights spread over the player's hitbox height.
            double y = player.getY() + rng.nextDouble() * player.getBbHeight();
            double z = player.getZ() + Math.sin(angle) * radius;
            level.sendParticles(ParticleTypes.DUST_PLUME, x, y, z, 3, 0.3, 0.3, 0.3, 0.02);
            if (rng.nextBoolean()) {
                level.sendParticles(gravel, x, y, z, 4, 0.2, 0.2, 0.2, 0.05);
            }
        }
    }

    // ------------------------------------------------------------------
    // Countdown → wake ruin, grant advancements
    // ------------------------------------------------------------------

    private static void rebuildPreviews() {
        List<Preview> built = new ArrayList<>();
        for (PendingRevival pending : PENDING.values()) {
            built.add(new Preview(pending.level().dimension(), pending.bounds()));
        }
        // The list is published as an immutable copy and replaced rather than mutated, so a reader
        // of previews() always sees a complete snapshot.
        previews = List.copyOf(built);
    }

    private static void firePending(MinecraftServer server) {
        long now = server.getTickCount();
        boolean changed = false;
        // An explicit iterator allows removing due entries while walking the map.
        Iterator<Map.Entry<Long, PendingRevival>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, PendingRevival> entry = it.next();
            PendingRevival p = entry.getValue();
            if (now < p.fireTick()) {
                // Still pending: omen every few ticks.
                if (now % OMEN_INTERVAL_TICKS == 0) {
                    // The global tick is used, so all pending revivals pulse together. That is 50
                    // beats over a 200-tick delay.
                    omen(p, now);
                }
                continue;
            }
            // The entry is removed before reviving, so neither a failing nor a throwing revival is
            // retried from PENDING.
            it.remove();
            changed = true;

            if (revive(p.level(), p.start())) {
                // The ruin is marked only on success; the saved data is created on the first
                // revival. From then on, onMaceSmash and nearestUnrevived ignore this ruin.
                p.level().getDataStorage().computeIfAbsent(TYPE).markRevived(entry.getKey());
                ServerPlayer player = p.player();
                // If the smashing player has left, every player in the level gets the advancement
                // instead.
                if (player != null && !player.isRemoved()) {
                    GhostAdvancements.grant(player, "trail_ruins_revival");
                } else {
                    GhostAdvancements.grantAll(p.level(), "trail_ruins_revival");
                }
            } else {
                // No second attempt this session; not persisted.
                FAILED.add(entry.getKey());
            }
        }
        if (changed) {
            rebuildPreviews();
        }
    }

    /**
     * Places every template piece of the ruin again.
     *
     * @return true if at least one piece was placed
     */
    private static boolean revive(ServerLevel level, StructureStart start) {
        List<StructurePiece> pieces = start.getPieces();
        BoundingBox footprint = start.getBoundingBox();
        // Load every chunk under the footprint before placing templates.
        for (int cx = footprint.minX() >> 4; cx <= footprint.maxX() >> 4; cx++) {
            for (int cz = footprint.minZ() >> 4; cz <= footprint.maxZ() >> 4; cz++) {
                // getChunk without a status loads the chunk fully, generating it if needed.
                level.getChunk(cx, cz);
            }
        }
        StructureTemplateManager templateManager = level.getServer().getStructureManager();
        // One Shell spans all pieces, so suspicious collects positions across the whole ruin in
        // placement order.
        Shell shell = new Shell();
        int placed = 0;
        for (StructurePiece piece : pieces) {
            // Only single-template pool pieces can be replayed; any other piece is skipped and
            // does not count as placed.
            if (!(piece instanceof PoolElementStructurePiece poolPiece)) {
                continue;
            }
            if (!(poolPiece.getElement() instanceof SinglePoolElement element)) {
                continue;
            }
            Identifier templateLocation;
            try {
                templateLocation = element.getTemplateLocation();
            } catch (RuntimeException e) {
                continue; // no template location; skip this piece
            }
            StructureTemplate template = templateManager.getOrCreate(templateLocation);

            // Place with the piece's own rotation and bounds, replaying the
            // pool element's processors.
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .setRotation(poolPiece.getRotation())
                    .setBoundingBox(poolPiece.getBoundingBox())
                    .setKnownShape(true)
                    .setIgnoreEntities(true);
            // Order matters: the element's own processors come first, then jigsaw replacement and
            // the structure block filter, and Shell last, so it filters the final block states.
            for (StructureProcessor processor : ((SinglePoolElementAccessor) element).ghost_sky$processors()
                    .value().list()) {
                settings.addProcessor(processor);
            }
            settings.addProcessor(JigsawReplacementProcessor.INSTANCE);
            // Structure blocks must not reach the world.
            settings.addProcessor(BlockIgnoreProcessor.STRUCTURE_BLOCK);
            // The shell drops filler blocks and records suspicious gravel.
            settings.addProcessor(shell);

            // The piece position serves as both origin and rotation pivot. Only pieces that
            // placeInWorld reports as placed are counted.
            if (template.placeInWorld(level, poolPiece.getPosition(), poolPiece.getPosition(),
                    settings, level.getRandom(), PLACE_FLAGS)) {
                placed++;
            }
        }
        // Nothing placed counts as failure, and the caller adds the start to FAILED.
        if (placed == 0) {
            SyveNia.LOGGER.warn("[SyveNia] trail ruins at {} had no placeable pieces", start.getChunkPos());
            return false;
        }

        // Pedestals: coarse dirt under suspicious gravel that would otherwise float.
        int pedestals = 0;
        for (BlockPos pos : shell.suspicious) {
            if (!level.getBlockState(pos).is(Blocks.SUSPICIOUS_GRAVEL)) {
                continue; // overwritten by a later piece
            }
            // Only the block directly below is filled, so a deeper gap stays open beneath the
            // pedestal.
            if (level.getBlockState(pos.below()).isAir()) {
                level.setBlock(pos.below(), Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_ALL);
                pedestals++;
            }
        }
        // Players standing in the ruin would be stuck inside the placed blocks.
        liftBuriedPlayers(level, footprint);
        SyveNia.LOGGER.info("[SyveNia] woke trail ruins at {}: {} piece(s), {} suspicious gravel, {} pedestal(s), {}",
                start.getChunkPos(), placed, shell.suspicious.size(), pedestals, footprint);
        return true;
    }

    /**
     * Template processor that drops gravel and dirt filler from placed pieces and
     * records where suspicious gravel is placed.
     */
    private static final class Shell implements StructureProcessor {
        /**
         * May hold positions that later pieces overwrote; revive rechecks each block before using
         * it.
         */
        final List<BlockPos> suspicious = new ArrayList<>();

        @Override
        public MapCodec<? extends StructureProcessor> codec() {
            return null; // in-memory use only, never serialized
        }

        @Override
        public List<StructureTemplate.StructureBlockInfo> finalizeProcessing(
                ServerLevelAccessor levelAccessor, BlockPos offset, BlockPos pivot,
                List<StructureTemplate.StructureBlockInfo> originalBlockInfo,
                List<StructureTemplate.StructureBlockInfo> processedBlockInfo,
                StructurePlaceSettings settings) {
            List<StructureTemplate.StructureBlockInfo> kept = new ArrayList<>(processedBlockInfo.size());
            for (StructureTemplate.StructureBlockInfo info : processedBlockInfo) {
                BlockState state = info.state();
                // Dropping filler from the list means those positions keep whatever the world
                // already had, instead of receiving gravel or dirt.
                if (state.is(Blocks.GRAVEL) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)) {
                    continue; // filler, not placed
                }
                if (state.is(Blocks.SUSPICIOUS_GRAVEL)) {
                    // These are world positions, as revive reads them back from the level.
                    suspicious.add(info.pos());
                }
                kept.add(info);
            }
            return kept;
        }
    }

    /**
     * Lifts players stuck inside the woken ruin to the first free height above them,
     * at most one block above the ruin's top.
     */
    private static void liftBuriedPlayers(ServerLevel level, BoundingBox footprint) {
        AABB area = AABB.of(footprint);
        for (ServerPlayer p : level.players()) {
            AABB box = p.getBoundingBox();
            // Only players overlapping the ruin and colliding with blocks are moved.
            if (!box.intersects(area) || level.noCollision(p, box)) {
                continue;
            }
            // The fallback, used if no free height is found, is one block above the ruin's top.
            double targetY = footprint.maxY() + 1;
            // Scans upward from the player's block and takes the first free height. A player at y
            // 64 in a ruin topping at 70 is tried at 64 through 71.
            for (int y = p.getBlockY(); y <= footprint.maxY() + 1; y++) {
                // The offset y - p.getY() puts the bottom of the box at height y.
                if (level.noCollision(p, box.move(0, y - p.getY(), 0))) {
                    targetY = y;
                    break;
                }
            }
            // X and Z are kept, so the player rises straight up.
            p.teleportTo(p.getX(), targetY, p.getZ());
            SyveNia.LOGGER.info("[SyveNia] lifted {} out of woken trail ruins to y={}",
                    p.getName().getString(), targetY);
        }
    }

    private static Structure structureOf(ServerLevel level) {
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOptional(BuiltinStructures.TRAIL_RUINS).orElse(null);
    }

    // ------------------------------------------------------------------
    // SavedData — which trail ruins have been woken
    // ------------------------------------------------------------------

    /**
     * Revived trail ruins of a level, as packed start `ChunkPos` values;
     * each ruin wakes only once.
     */
    public static final class RevivalData extends SavedData {
        /**
         * Stored as a list of longs. A missing field loads as empty, and duplicates in the list
         * collapse into the set.
         */
        public static final Codec<RevivalData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.listOf().optionalFieldOf("revived_ruins", List.of())
                        .forGetter(data -> List.copyOf(data.revivedRuins))
        ).apply(instance, RevivalData::new));

        /**
         * Insertion order is kept, so the saved list is stable between saves.
         */
        private final Set<Long> revivedRuins = new LinkedHashSet<>();

        public RevivalData() {}

        private RevivalData(List<Long> revivedRuins) {
            this.revivedRuins.addAll(revivedRuins);
        }

        boolean isRevived(long chunkPos) {
            return revivedRuins.contains(chunkPos);
        }

        void markRevived(long chunkPos) {
            // Marks the data dirty only when the ruin is new, so repeated marks cause no save.
            if (revivedRuins.add(chunkPos)) {
                setDirty();
            }
        }
    }
}
