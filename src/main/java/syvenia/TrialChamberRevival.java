package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import syvenia.worldgen.VoidChunkGenerator;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.CaveFeatures;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.InstrumentComponent;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.JigsawReplacementProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.saveddata.maps.MapDecorationTypes;

/**
 * Revives trial chambers in void worlds. Blowing a horn inside a trial chamber
 * while carrying a trial chambers map for it arms the chamber; once the horn's
 * duration has passed the chamber answers with a sound and particles, and
 * {@link #DELAY_TICKS} later one chamber module is placed as a tuff shell that
 * keeps its trial spawners and vaults. Each chamber is revived at most once.
 */
public final class TrialChamberRevival {
    private static final String TRIAL_CHAMBERS_ID = "minecraft:trial_chambers";
    /** From the chamber's answer until the module is revived. */
    private static final int DELAY_TICKS = 200;
    /** Horn duration used when the horn has no instrument data. */
    private static final int FALLBACK_HORN_TICKS = 140;

    /**
     * Changing this salt changes which module every chamber not yet revived would pick.
     */
    private static final int PICK_SALT = 1951557964;

    /**
     * Seed salt for the raw tuff roll: one fifth of plain full-block fill
     * becomes raw tuff instead of tuff bricks.
     */
    private static final long TUFF_SALT = 0x52545546L;
    private static final float RAW_TUFF_CHANCE = 0.2f;

    /** Chamber module roots a revival can pick from. */
    private static final Set<String> CHAMBER_STARTS = Set.of(
            "trial_chambers/chamber/chamber_1",
            "trial_chambers/chamber/assembly",
            "trial_chambers/chamber/eruption",
            "trial_chambers/chamber/slanted");
    /**
     * Every CHAMBER_STARTS path begins with this prefix, so the chosen root is always in the
     * chamber set that collectModule grows from.
     */
    private static final String CHAMBER_FAMILY = "trial_chambers/chamber/";
    /** Piece families that join a module when they lie inside one of its chamber pieces. */
    private static final List<String> ADDON_FAMILIES = List.of(
            "trial_chambers/spawner/",
            "trial_chambers/decor/",
            "trial_chambers/reward/",
            "trial_chambers/dispensers/",
            "trial_chambers/chests/");

    /**
     * Replaces every placed block with its tuff counterpart (see {@link #ghostOf}),
     * while the trial spawners and vaults pass through untouched, so their
     * position, facing, state and block entity survive.
     */
    private static final StructureProcessor GHOST_SHELL = new StructureProcessor() {
        @Override
        public StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos piecePos, BlockPos pivot,
                                                                BlockPos blockPos,
                                                                StructureTemplate.StructureBlockInfo modified,
                                                                StructurePlaceSettings settings) {
            BlockState state = modified.state();
            // Checked before ghostOf so trial spawners and vaults can never turn into tuff bricks.
            // Their state and block entity data pass through unchanged.
            if (state.is(Blocks.TRIAL_SPAWNER) || state.is(Blocks.VAULT)) {
                return modified;
            }
            // modified.pos() is already the world position, so a block gets the same raw or brick
            // roll whichever piece places it.
            BlockState ghost = ghostOf(state, rawTuffSeed(level, modified.pos()));
            // A null result makes the template skip this position, so existing world blocks stay
            // where the template has air or a dropped block; the shell never clears anything. The
            // tuff state gets no block entity data.
            return ghost == null ? null : new StructureTemplate.StructureBlockInfo(modified.pos(), ghost, null);
        }

        @Override
        public MapCodec<? extends StructureProcessor> codec() {
            return null;
        }
    };

    /**
     * The tuff mapping. Stairs, slabs and walls become their tuff brick forms
     * with the shared properties copied; other full-collision blocks become
     * tuff bricks, or raw tuff for a fifth of them by the position seed;
     * everything else is dropped.
     */
    private static BlockState ghostOf(BlockState original, long tuffSeed) {
        BlockState state;
        if (original.isAir()) {
            return null;
        }
        Block block = original.getBlock();
        if (block instanceof StairBlock) {
            state = copyProperties(original, Blocks.TUFF_BRICK_STAIRS.defaultBlockState());
        } else if (block instanceof SlabBlock) {
            state = copyProperties(original, Blocks.TUFF_BRICK_SLAB.defaultBlockState());
        } else if (block instanceof WallBlock) {
            state = copyProperties(original, Blocks.TUFF_BRICK_WALL.defaultBlockState());
        } else if (original.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)) {
            // A fresh RandomSource per block makes the outcome a pure function of the seed.
            // nextFloat is in [0, 1), so below 0.2 picks raw tuff about one time in five.
            state = (RandomSource.create(tuffSeed).nextFloat() < RAW_TUFF_CHANCE
                    ? Blocks.TUFF : Blocks.TUFF_BRICKS).defaultBlockState();
        } else {
            return null;
        }
        return state;
    }

    /** Per-position seed, stable for a given world. */
    private static long rawTuffSeed(LevelReader level, BlockPos pos) {
        // Outside a ServerLevel the world seed part is 0, so the roll depends only on the
        // position.
        return (level instanceof ServerLevel serverLevel ? serverLevel.getSeed() : 0L)
                ^ Mth.getSeed(pos) ^ TUFF_SALT;
    }

    /** Copies every property the ghost shape shares, so rotation and vertical half survive. */
    private static BlockState copyProperties(BlockState original, BlockState ghost) {
        // Only properties both blocks have are copied, for example facing, half and shape between
        // stair types. The rest keep the tuff block's defaults.
        for (Property property : original.getProperties()) {
            if (ghost.hasProperty(property)) {
                ghost = copyProperty(original, ghost, property);
            }
        }
        return ghost;
    }

    /**
     * The type parameter ties the value to its property so setValue type-checks for properties
     * taken from a raw list.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(BlockState original, BlockState ghost,
                                                                     Property<T> property) {
        return ghost.setValue(property, original.getValue(property));
    }

    /** A trial spawner or vault position in a planned piece. */
    private record TrialBlock(BlockPos pos, boolean spawner) {}

    /** One placed piece to revive: where it goes and the trial blocks within it. */
    private record PiecePlan(StructureTemplate template, BlockPos position, StructurePlaceSettings settings,
                             List<TrialBlock> features) {}

    /** The chosen chamber piece and every piece of its module. */
    private record ChosenModule(StructurePiece chosen, List<StructurePiece> pieces) {}

    /**
     * One chamber waiting for its answer.
     *
     * @param answerTick the tick at which the chamber answers the horn
     * @param fireTick the tick at which the module is revived
     * @param bounds the bounds of the chosen module
     */
    private record PendingRevival(
            ServerLevel level,
            StructureStart start,
            /** Who blew the horn, for the advancement. */
            ServerPlayer player,
            long answerTick,
            long fireTick,
            net.minecraft.world.phys.AABB bounds,
            /** Whether the chamber has answered the horn yet. */
            boolean answered) {

        /**
         * Records are immutable, so answering replaces the map entry with this copy.
         */
        PendingRevival answeredCopy() {
            return new PendingRevival(level, start, player, answerTick, fireTick, bounds, true);
        }
    }

    /**
     * Keyed by the packed start chunk, so a chamber has one entry wherever inside it the horn was
     * blown. Only RevivalData is saved, so pending revivals do not survive a restart.
     */
    private static final Map<Long, PendingRevival> PENDING = new HashMap<>();

    /**
     * The module bounds of every pending chamber that has answered its horn
     * and not yet been revived. Rebuilt from {@link #PENDING} whenever an
     * entry is answered or removed.
     */
    public record Preview(net.minecraft.resources.ResourceKey<Level> dimension,
                          net.minecraft.world.phys.AABB box) {}

    /** Immutable snapshot, replaced whole on each rebuild. */
    private static volatile List<Preview> previews = List.of();

    public static List<Preview> previews() {
        return previews;
    }

    private static void rebuildPreviews() {
        List<Preview> next = new ArrayList<>();
        for (PendingRevival pending : PENDING.values()) {
            if (pending.answered()) {
                next.add(new Preview(pending.level().dimension(), pending.bounds()));
            }
        }
        previews = List.copyOf(next);
    }

    /** Chunks whose chamber could not be revived, so the horn does not rescan them. */
    private static final Set<Long> FAILED = new HashSet<>();

    /**
     * Looked up in the data storage of the level the chamber is in, so each level keeps its own
     * revived set.
     */
    private static final SavedDataType<RevivalData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("ghost_sky", "trial_chamber_revival"),
            RevivalData::new, RevivalData.CODEC, DataFixTypes.LEVEL);

    private TrialChamberRevival() {}

    /**
     * Resets only in-memory state. Chambers already marked in RevivalData stay revived.
     */
    public static void clear() {
        FAILED.clear();
        PENDING.clear();
        previews = List.of();
    }

    public static void tick(MinecraftServer server) {
        if (!PENDING.isEmpty()) {
            firePending(server);
        }
    }

    /**
     * A player blew a horn. Inside a trial chamber in a void world, with a
     * trial chambers map pointing at it in their inventory, this arms the
     * chamber's revival.
     */
    public static void onHornBlown(Level level, net.minecraft.world.entity.player.Player rawPlayer, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel)
                || !(rawPlayer instanceof ServerPlayer player)) {
            return;
        }
        // Off unless enabled in the world config.
        if (!SyveNiaWorldConfig.isTrialChamberRevival()) {
            return;
        }
        // Only in void worlds.
        if (!(serverLevel.getChunkSource().getGenerator() instanceof VoidChunkGenerator)) {
            return;
        }
        // null when the registry has no trial chambers structure; the horn then does nothing.
        Structure structure = structureOf(serverLevel);
        if (structure == null) {
            return;
        }
        // isValid is false when the player stands in no trial chamber start.
        StructureStart start = serverLevel.structureManager().getStructureAt(player.blockPosition(), structure);
        if (!start.isValid()) {
            return;
        }
        long key = start.getChunkPos().pack();
        // A second horn on an armed or failed chamber does nothing, so arming never restarts or
        // extends the timers.
        if (PENDING.containsKey(key) || FAILED.contains(key)) {
            return;
        }
        // get rather than computeIfAbsent, so no saved data is created just by blowing a horn.
        // null means nothing in this level has been revived.
        RevivalData data = serverLevel.getDataStorage().get(TYPE);
        if (data != null && data.isRevived(key)) {
            return;
        }
        // A trial chambers map pointing at this chamber must be somewhere in the inventory.
        if (!holdsMapFor(player, start)) {
            return;
        }
        // Only a chamber with a module to pick can be revived.
        ChosenModule chosen = chooseModule(serverLevel, start);
        if (chosen == null) {
            FAILED.add(key);
            return;
        }
        // The chamber answers once the horn has finished sounding, and the
        // module is revived DELAY_TICKS after that.
        long now = serverLevel.getServer().getTickCount();
        // With the fallback of 140 ticks, the chamber answers at now + 140 and revives at now +
        // 340.
        long answerAt = now + hornTicks(stack);
        PENDING.put(key, new PendingRevival(serverLevel, start, player, answerAt,
                answerAt + DELAY_TICKS, net.minecraft.world.phys.AABB.of(pieceBounds(chosen.pieces())), false));
        SyveNia.LOGGER.info("[SyveNia] trial chamber at {} armed by {}'s horn, answering in {} ticks",
                start.getChunkPos(), player.getName().getString(), answerAt - now);
    }

    private static int hornTicks(ItemStack stack) {
        InstrumentComponent instrument = stack.get(DataComponents.INSTRUMENT);
        if (instrument == null) {
            return FALLBACK_HORN_TICKS;
        }
        // The instrument's own duration; Instrument.useDuration() is in seconds.
        return Math.max(1, Math.round(instrument.instrument().value().useDuration() * 20f));
    }

    private static void firePending(MinecraftServer server) {
        long now = server.getTickCount();
        boolean changed = false;
        Iterator<Map.Entry<Long, PendingRevival>> iterator = PENDING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, PendingRevival> entry = iterator.next();
            PendingRevival pending = entry.getValue();
            if (!pending.answered() && now >= pending.answerTick()) {
                // Answering keeps the entry; the revival follows at fireTick.
                pending = pending.answeredCopy();
                // setValue on the entry and iterator.remove are the only changes made to PENDING
                // during the loop, so iteration is not broken.
                entry.setValue(pending);
                answer(pending);
                changed = true;
            }
            // fireTick is DELAY_TICKS after answerTick, so an entry answered in this pass is not
            // revived until at least DELAY_TICKS ticks later.
            if (!pending.answered() || now < pending.fireTick()) {
                continue;
            }
            // Removed before revive runs, so a failed revival is not retried. FAILED then stops
            // the horn from arming it again.
            iterator.remove();
            changed = true;
            // A failed revival marks the chamber as failed.
            if (revive(pending.level(), pending.start())) {
                // The saved data is only created on the first successful revival. markRevived
                // marks it dirty.
                RevivalData data = pending.level().getDataStorage().computeIfAbsent(TYPE);
                data.markRevived(entry.getKey());
                ServerPlayer player = pending.player();
                // The blower may have left since arming. Then the advancement goes to every player
                // in the level instead.
                if (player != null && !player.isRemoved()) {
                    GhostAdvancements.grant(player, "trial_chamber_revival");
                } else {
                    GhostAdvancements.grantAll(pending.level(), "trial_chamber_revival");
                }
            } else {
                FAILED.add(entry.getKey());
            }
        }
        if (changed) {
            rebuildPreviews();
        }
    }

    /**
     * The horn's answer: the ominous activation sound and trial omen
     * particles at the horn blower, or at the module's center if the blower
     * is gone or in another level.
     */
    private static void answer(PendingRevival pending) {
        ServerLevel level = pending.level();
        ServerPlayer player = pending.player();
        double cx;
        double cy;
        double cz;
        // Falls back to the module's centre when the blower is removed or has changed level.
        if (!player.isRemoved() && player.level() == level) {
            cx = player.getX();
            cy = player.getY() + 1.0;
            cz = player.getZ();
        } else {
            net.minecraft.world.phys.AABB b = pending.bounds();
            cx = (b.minX + b.maxX) / 2.0;
            cy = (b.minY + b.maxY) / 2.0;
            cz = (b.minZ + b.maxZ) / 2.0;
        }
        level.playSound(null, BlockPos.containing(cx, cy, cz),
                SoundEvents.TRIAL_SPAWNER_OMINOUS_ACTIVATE, SoundSource.BLOCKS, 2.0f, 1.0f);
        // 40 particles, spread 0.8 blocks on each axis, at speed 0.02.
        level.sendParticles(ParticleTypes.TRIAL_OMEN, cx, cy, cz, 40, 0.8, 0.8, 0.8, 0.02);
        SyveNia.LOGGER.info("[SyveNia] answered horn for trial chamber at {}, revealing in {}s",
                pending.start().getChunkPos(), DELAY_TICKS / 20);
    }

    /** Whether any inventory slot holds a map pointing at this chamber. */
    private static boolean holdsMapFor(ServerPlayer player, StructureStart start) {
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (pointsAt(inventory.getItem(i), start)) {
                return true;
            }
        }
        return false;
    }

    private static boolean pointsAt(ItemStack stack, StructureStart start) {
        if (stack.isEmpty()) {
            return false;
        }
        MapDecorations decorations = stack.get(DataComponents.MAP_DECORATIONS);
        if (decorations == null) {
            return false;
        }
        for (MapDecorations.Entry decoration : decorations.decorations().values()) {
            if (!decoration.type().is(MapDecorationTypes.TRIAL_CHAMBERS)) {
                continue;
            }
            // Matches when the marker lies in the start chunk or inside the structure's bounds.
            int x = Mth.floor(decoration.x());
            int z = Mth.floor(decoration.z());
            BoundingBox box = start.getBoundingBox();
            if (start.getChunkPos().equals(new ChunkPos(x >> 4, z >> 4))
                    || (box.minX() <= x && x <= box.maxX() && box.minZ() <= z && z <= box.maxZ())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one chamber root piece of the start, deterministically from the
     * world seed and the start chunk, and collects its module.
     */
    private static ChosenModule chooseModule(ServerLevel level, StructureStart start) {
        List<StructurePiece> pieces = start.getPieces();
        // Candidate roots are the pieces listed in CHAMBER_STARTS.
        List<StructurePiece> roots = new ArrayList<>();
        for (StructurePiece piece : pieces) {
            String path = templatePath(piece);
            if (path != null && CHAMBER_STARTS.contains(path)) {
                roots.add(piece);
            }
        }
        if (roots.isEmpty()) {
            SyveNia.LOGGER.warn("[SyveNia] trial chamber at {} has no chamber pieces, cannot revive",
                    start.getChunkPos());
            return null;
        }
        // Sorting by minimum corner makes the pick independent of the start's piece order.
        // List.sort is stable, so roots with the same corner keep their piece order.
        roots.sort(Comparator.comparingInt((StructurePiece piece) -> piece.getBoundingBox().minX())
                .thenComparingInt(piece -> piece.getBoundingBox().minY())
                .thenComparingInt(piece -> piece.getBoundingBox().minZ()));
        // setLargeFeatureWithSalt reseeds the random completely, so the 0 seed here has no effect.
        // The same world seed and start chunk always give the same pick.
        WorldgenRandom random = new WorldgenRandom(new net.minecraft.world.level.levelgen.LegacyRandomSource(0L));
        random.setLargeFeatureWithSalt(level.getSeed(), start.getChunkPos().x(), start.getChunkPos().z(), PICK_SALT);
        StructurePiece chosen = roots.get(random.nextInt(roots.size()));
        return new ChosenModule(chosen, collectModule(pieces, chosen));
    }

    /**
     * Revives the chosen module. Returns false if there is no module or it
     * holds neither a spawner nor a vault.
     */
    private static boolean revive(ServerLevel level, StructureStart start) {
        ChosenModule chosen = chooseModule(level, start);
        if (chosen == null) {
            return false;
        }
        StructurePiece chosenPiece = chosen.chosen();
        List<PiecePlan> plans = planPieces(level, chosen.pieces());
        List<TrialBlock> features = new ArrayList<>();
        for (PiecePlan plan : plans) {
            features.addAll(plan.features());
        }
        // This check runs before any block is placed, so a rejected module leaves the world
        // untouched and the chamber ends in FAILED.
        if (features.isEmpty()) {
            SyveNia.LOGGER.warn("[SyveNia] {} of trial chamber at {} has no spawners or vaults",
                    templatePath(chosenPiece), start.getChunkPos());
            return false;
        }
        BoundingBox moduleBox = pieceBounds(chosen.pieces());
        // Load the module's chunks before placing.
        for (int chunkX = moduleBox.minX() >> 4; chunkX <= moduleBox.maxX() >> 4; chunkX++) {
            for (int chunkZ = moduleBox.minZ() >> 4; chunkZ <= moduleBox.maxZ() >> 4; chunkZ++) {
                level.getChunk(chunkX, chunkZ);
            }
        }
        // Every piece passes through the ghost shell.
        for (PiecePlan plan : plans) {
            // These flags match setKnownShape(true): clients are told, and neighbour shape
            // updates are skipped.
            plan.template().placeInWorld(level, plan.position(), plan.position(),
                    plan.settings(), level.getRandom(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        // Clear the space next to each spawner and vault.
        for (TrialBlock feature : features) {
            clearAround(level, feature);
        }
        // Hang lush caves vegetation from the module's ceilings.
        decorateLushCeilings(level, moduleBox);
        int spawners = 0;
        for (TrialBlock feature : features) {
            if (feature.spawner()) {
                spawners++;
            }
        }
        // Lift out any player the new blocks buried.
        liftBuriedPlayers(level, moduleBox);
        SyveNia.LOGGER.info("[SyveNia] revived {} of trial chamber at {}: {} spawner(s), {} vault(s), {}",
                templatePath(chosenPiece), start.getChunkPos(),
                spawners, features.size() - spawners, moduleBox);
        return true;
    }

    /**
     * Places cave vines and spore blossoms under the ceilings of the lush
     * caves parts of the module, at a density scaled by its floor area.
     */
    private static void decorateLushCeilings(ServerLevel level, BoundingBox moduleBox) {
        Registry<ConfiguredFeature<?, ?>> registry = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE);
        // The counts are per 16x16 area.
        double scale = moduleBox.getXSpan() * (double) moduleBox.getZSpan() / 256;
        int placedVines = placeCeilingFeature(level, moduleBox,
                registry.get(CaveFeatures.CAVE_VINE).orElse(null), (int) Math.round(188 * scale));
        int placedBlossoms = placeCeilingFeature(level, moduleBox,
                registry.get(CaveFeatures.SPORE_BLOSSOM).orElse(null), (int) Math.round(25 * scale));
        if (placedVines > 0 || placedBlossoms > 0) {
            SyveNia.LOGGER.info("[SyveNia] lush caves ceiling vegetation on revived chamber: {} cave vine(s), {} spore blossom(s)",
                    placedVines, placedBlossoms);
        }
    }

    /**
     * Tries the given number of random spots inside the box: each climbs up to
     * twelve blocks through air to a sturdy ceiling and places the feature
     * below it if that spot is air in lush caves. Counts only the successful
     * placements.
     */
    private static int placeCeilingFeature(ServerLevel level, BoundingBox box,
                                           Holder<ConfiguredFeature<?, ?>> feature, int attempts) {
        if (feature == null) {
            return 0;
        }
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        RandomSource random = level.getRandom();
        int placed = 0;
        for (int attempt = 0; attempt < attempts; attempt++) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(
                    box.minX() + random.nextInt(box.getXSpan()),
                    box.minY() + random.nextInt(box.getYSpan()),
                    box.minZ() + random.nextInt(box.getZSpan()));
            BlockPos below = null;
            // Checks up to 13 blocks, counting the starting one. The climb stops at the first
            // sturdy downward face, or gives up at any other non-air block.
            for (int step = 0; step <= 12; step++) {
                BlockState state = level.getBlockState(cursor);
                if (state.isFaceSturdy(level, cursor, Direction.DOWN)) {
                    below = cursor.below();
                    break;
                }
                if (!state.isAir()) {
                    break;
                }
                cursor.move(Direction.UP);
            }
            // The spot below the ceiling must be air in lush caves, and the feature itself may
            // still refuse. Only a true result counts.
            if (below != null && level.getBlockState(below).isAir()
                    && level.getBiome(below).is(Biomes.LUSH_CAVES)
                    && feature.value().place(level, generator, random, below)) {
                placed++;
            }
        }
        return placed;
    }

    /**
     * Plans the placement of every single-element piece through the ghost
     * shell and collects the spawner and vault positions of each.
     */
    private static List<PiecePlan> planPieces(ServerLevel level, List<StructurePiece> pieces) {
        StructureTemplateManager templates = level.getServer().getStructureManager();
        List<PiecePlan> plans = new ArrayList<>();
        for (StructurePiece piece : pieces) {
            // Only single-element pool pieces have a template to place. Other pieces are skipped
            // here, and templatePath returns null for them.
            if (!(piece instanceof PoolElementStructurePiece pool)
                    || !(pool.getElement() instanceof SinglePoolElement single)) {
                continue;
            }
            // Skip elements whose template location cannot be read.
            Identifier location;
            try {
                location = single.getTemplateLocation();
            } catch (RuntimeException ignored) {
                continue;
            }
            StructureTemplate template = templates.getOrCreate(location);
            StructurePlaceSettings settings = new StructurePlaceSettings()
                    .setRotation(pool.getRotation())
                    .setIgnoreEntities(true)
                    .setKnownShape(true)
                    .addProcessor(JigsawReplacementProcessor.INSTANCE)
                    .addProcessor(GHOST_SHELL);
            List<TrialBlock> features = new ArrayList<>();
            for (StructureTemplate.StructureBlockInfo block
                    : template.filterBlocks(pool.getPosition(), settings, Blocks.TRIAL_SPAWNER)) {
                features.add(new TrialBlock(block.pos(), true));
            }
            for (StructureTemplate.StructureBlockInfo block
                    : template.filterBlocks(pool.getPosition(), settings, Blocks.VAULT)) {
                features.add(new TrialBlock(block.pos(), false));
            }
            plans.add(new PiecePlan(template, pool.getPosition(), settings, features));
        }
        return plans;
    }

    /**
     * Grows the chosen piece into its module: every chamber piece reachable
     * through touching bounds, plus the add-on pieces lying inside one of
     * them, in the start's piece order.
     */
    private static List<StructurePiece> collectModule(List<StructurePiece> pieces, StructurePiece chosen) {
        List<StructurePiece> chambers = new ArrayList<>();
        for (StructurePiece piece : pieces) {
            String path = templatePath(piece);
            if (path != null && path.startsWith(CHAMBER_FAMILY)) {
                chambers.add(piece);
            }
        }

        // The contact cluster: pieces whose inflated bounds touch, worklist
        // over the chamber set.
        Set<StructurePiece> cluster = new LinkedHashSet<>();
        Deque<StructurePiece> frontier = new ArrayDeque<>();
        cluster.add(chosen);
        frontier.add(chosen);
        while (!frontier.isEmpty()) {
            // BoundingBox bounds are inclusive, so two pieces that only share a face do not
            // intersect. Inflating by 1 counts face contact as touching. Only chamber family
            // pieces extend the cluster, so other pieces never bridge two chambers.
            BoundingBox box = frontier.poll().getBoundingBox().inflatedBy(1);
            for (StructurePiece candidate : chambers) {
                if (!cluster.contains(candidate) && box.intersects(candidate.getBoundingBox())) {
                    cluster.add(candidate);
                    frontier.add(candidate);
                }
            }
        }

        Set<StructurePiece> included = new LinkedHashSet<>(cluster);
        for (StructurePiece piece : pieces) {
            String path = templatePath(piece);
            if (path == null || !isAddonFamily(path)) {
                continue;
            }
            for (StructurePiece member : cluster) {
                // An add-on must lie entirely inside one module piece grown by 1. A piece that
                // spans two module pieces without fitting in either is left out.
                if (contains(member.getBoundingBox().inflatedBy(1), piece.getBoundingBox())) {
                    included.add(piece);
                    break;
                }
            }
        }
        // Returned in the start's piece order, not the order found. revive places pieces in this
        // order, so later pieces overwrite earlier ones where they overlap.
        List<StructurePiece> ordered = new ArrayList<>();
        for (StructurePiece piece : pieces) {
            if (included.contains(piece)) {
                ordered.add(piece);
            }
        }
        return ordered;
    }

    /**
     * Clears the block above a trial block; for a spawner also its horizontal
     * neighbours at its own level and one above, for a vault the two blocks in
     * front of it. Spawners and vaults are never cleared.
     */
    private static void clearAround(ServerLevel level, TrialBlock feature) {
        BlockPos base = feature.pos();
        List<BlockPos> carve = new ArrayList<>();
        carve.add(base.above());
        if (feature.spawner()) {
            for (Direction side : Direction.Plane.HORIZONTAL) {
                carve.add(base.relative(side));
                carve.add(base.above().relative(side));
            }
        } else {
            BlockState state = level.getBlockState(base);
            // Without a horizontal facing only the block above a vault is carved.
            if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                carve.add(base.relative(facing));
                carve.add(base.relative(facing, 2));
            }
        }
        for (BlockPos pos : carve) {
            BlockState state = level.getBlockState(pos);
            // Air is skipped to avoid needless updates. A neighbouring spawner or vault is never
            // removed.
            if (!state.isAir() && !state.is(Blocks.TRIAL_SPAWNER) && !state.is(Blocks.VAULT)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Any player in the box that the revived blocks buried is moved up to the first free spot. */
    private static void liftBuriedPlayers(ServerLevel level, BoundingBox box) {
        net.minecraft.world.phys.AABB room = net.minecraft.world.phys.AABB.of(box);
        for (ServerPlayer player : level.players()) {
            var body = player.getBoundingBox();
            // Players outside the module, or not stuck in a block, are left in place.
            if (!body.intersects(room) || level.noCollision(player, body)) {
                continue;
            }
            double surface = box.maxY() + 1;
            // The body is shifted so its bottom sits at y, scanning up from the feet block. If
            // nothing is free, the player ends up just above the module's top.
            for (int y = player.getBlockY(); y <= box.maxY() + 1; y++) {
                if (level.noCollision(player, body.move(0, y - player.getY(), 0))) {
                    surface = y;
                    break;
                }
            }
            player.teleportTo(player.getX(), surface, player.getZ());
            SyveNia.LOGGER.info("[SyveNia] lifted {} out of revived trial blocks to y={}",
                    player.getName().getString(), surface);
        }
    }

    private static String templatePath(StructurePiece piece) {
        if (piece instanceof PoolElementStructurePiece pool
                && pool.getElement() instanceof SinglePoolElement single) {
            try {
                return single.getTemplateLocation().getPath();
            } catch (RuntimeException ignored) {
                return null;
            }
        }
        return null;
    }

    private static boolean isAddonFamily(String path) {
        for (String family : ADDON_FAMILIES) {
            if (path.startsWith(family)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(BoundingBox outer, BoundingBox inner) {
        return outer.minX() <= inner.minX() && inner.maxX() <= outer.maxX()
                && outer.minY() <= inner.minY() && inner.maxY() <= outer.maxY()
                && outer.minZ() <= inner.minZ() && inner.maxZ() <= outer.maxZ();
    }

    /**
     * Callers must pass a non-empty list. An empty one leaves the minimums at MAX_VALUE, an
     * inverted box. collectModule always includes the chosen piece.
     */
    private static BoundingBox pieceBounds(List<StructurePiece> pieces) {
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (StructurePiece piece : pieces) {
            BoundingBox box = piece.getBoundingBox();
            minX = Math.min(minX, box.minX());
            minY = Math.min(minY, box.minY());
            minZ = Math.min(minZ, box.minZ());
            maxX = Math.max(maxX, box.maxX());
            maxY = Math.max(maxY, box.maxY());
            maxZ = Math.max(maxZ, box.maxZ());
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static Structure structureOf(ServerLevel level) {
        return level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOptional(BuiltinStructures.TRIAL_CHAMBERS).orElse(null);
    }

    /** Persists which trial chambers have already been revived. */
    public static final class RevivalData extends SavedData {
        /**
         * Saved as a list of chunk keys under "revived_chambers", empty when absent. Duplicates
         * collapse into the set on load.
         */
        public static final Codec<RevivalData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.listOf().optionalFieldOf("revived_chambers", List.of())
                        .forGetter(data -> List.copyOf(data.revivedChambers))
        ).apply(instance, RevivalData::new));

        private final Set<Long> revivedChambers = new LinkedHashSet<>();

        public RevivalData() {}

        private RevivalData(List<Long> chambers) {
            revivedChambers.addAll(chambers);
        }

        boolean isRevived(long chunkKey) {
            return revivedChambers.contains(chunkKey);
        }

        void markRevived(long chunkKey) {
            // Only a new chunk marks the data dirty, so repeats do not cause a save.
            if (revivedChambers.add(chunkKey)) {
                setDirty();
            }
        }
    }
}
