package syvenia;

import syvenia.worldgen.VoidChunkGenerator;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.chunk.UpgradeData;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TerrainAdjustment;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;

/**
 * Replays mineshaft piece post-processing against a recording level so a single piece can be
 * placed into an existing world after the fact.
 */
public final class MineshaftReplay {

    /**
     * The recorded output of one target piece: its block writes and spawned entities, plus the
     * overlay of all writes made while replaying the surrounding pieces.
     */
    public static final class Plan {
        public final StructurePiece piece;
        /**
         * Insertion-ordered. A repeated write to one position replaces the state but keeps its
         * first place in the order.
         */
        final Map<BlockPos, BlockState> writes = new LinkedHashMap<>();
        final List<Entity> entities = new ArrayList<>();
        /**
         * Stays empty until plan() finishes, then holds every replayed write, not only the
         * target's.
         */
        Map<BlockPos, BlockState> overlay = Map.of();

        Plan(StructurePiece piece) {
            this.piece = piece;
        }

        public boolean isEmpty() {
            return writes.isEmpty() && entities.isEmpty();
        }

        public int blockCount() {
            return writes.size();
        }
    }

    /**
     * minecarts counts every recorded entity the level accepted, whatever its type.
     */
    public record Result(int placed, int floor, int kept, int minecarts, List<BlockPos> spawners) {}

    private static final int TERRAIN_CACHE_MAX = 256;

    // linear deepslate/stone blend between these heights, fully deepslate at or below the lower one
    private static final Identifier DEEPSLATE_RANDOM = Identifier.withDefaultNamespace("deepslate");
    /**
     * Deepslate chance runs linearly from 1 at y = 0 to 0 at y = 8: y = 2 gives 0.75, y = 4 gives
     * 0.5.
     */
    private static final int DEEPSLATE_TRUE_AT_AND_BELOW = 0;
    private static final int DEEPSLATE_FALSE_AT_AND_ABOVE = 8;

    private static final Set<Block> SHAPE_CHECK_BLOCKS =
            Set.of(Blocks.OAK_FENCE, Blocks.DARK_OAK_FENCE, Blocks.TORCH, Blocks.WALL_TORCH);

    private MineshaftReplay() {}

    private record TerrainKey(ResourceKey<Level> dimension, long chunk) {}

    /** access-ordered cache of modelled terrain chunks, evicting the eldest beyond the limit. */
    private static final Map<TerrainKey, ProtoChunk> TERRAIN = new LinkedHashMap<>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<TerrainKey, ProtoChunk> eldest) {
            return size() > TERRAIN_CACHE_MAX;
        }
    };

    public static void clear() {
        TERRAIN.clear();
    }

    /**
     * Regenerates the structure start at the given chunk; null if none is generated or it is invalid.
     */
    public static StructureStart regenerate(ServerLevel level, Structure structure, ChunkPos origin) {
        var registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        ChunkGenerator generator = level.getChunkSource().getGenerator();

        StructureStart start = structure.generate(
                registry.wrapAsHolder(structure),
                level.dimension(),
                level.registryAccess(),
                generator,
                generator.getBiomeSource(),
                level.getChunkSource().randomState(),
                level.getStructureManager(),
                level.getSeed(),
                origin,
                0,
                level,
                biome -> structure.biomes().contains(biome));
        // Invalid starts are treated the same as no start.
        return start != null && start.isValid() ? start : null;
    }

    /**
     * Replays every mineshaft piece touching the chunks of the target box in generation order and
     * records what the target piece writes.
     */
    public static Plan plan(ServerLevel level, Structure targetStructure, long targetOrigin, BoundingBox target) {
        var registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        // structures of the same step, in registry order, to match the feature seed index
        List<Structure> structures =
                registry.stream().filter(c -> c.step() == targetStructure.step()).toList();

        ChunkGenerator generator = level.getChunkSource().getGenerator();
        StructureManager structureManager = level.structureManager();
        Recorder recorder = new Recorder(level, target);
        Map<Long, StructureStart> starts = new HashMap<>();
        Plan plan = null;

        // >> 4 floors for negative coordinates too, so block x = -1 lands in chunk -1.
        for (int chunkX = target.minX() >> 4; chunkX <= target.maxX() >> 4; chunkX++) {
            for (int chunkZ = target.minZ() >> 4; chunkZ <= target.maxZ() >> 4; chunkZ++) {
                ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                LevelChunk chunk = level.getChunk(chunkX, chunkZ);
                // One chunk column from one above the bottom up to the top. postProcess only
                // writes inside this box, so a piece spanning several chunks is replayed in
                // slices, one per chunk.
                BoundingBox box = new BoundingBox(
                        chunkPos.getMinBlockX(),
                        level.getMinY() + 1,
                        chunkPos.getMinBlockZ(),
                        chunkPos.getMinBlockX() + 15,
                        level.getMaxY(),
                        chunkPos.getMinBlockZ() + 15);
                // The source seed doesn't matter; setDecorationSeed reseeds it.
                WorldgenRandom random = new WorldgenRandom(new XoroshiroRandomSource(0L));
                long decorationSeed = random.setDecorationSeed(level.getSeed(), chunkPos.getMinBlockX(), chunkPos.getMinBlockZ());

                for (int index = 0; index < structures.size(); index++) {
                    Structure structure = structures.get(index);
                    // Non-mineshafts are skipped only after taking their index, so index still
                    // equals the registry position used in the feature seed.
                    if (!(structure instanceof MineshaftStructure)) continue;
                    LongSet references = chunk.getReferencesForStructure(structure);
                    if (references.isEmpty()) continue;
                    // Reseeded per structure, before its references, as in generation order.
                    random.setFeatureSeed(decorationSeed, index, structure.step().ordinal());

                    LongIterator it = references.iterator();
                    while (it.hasNext()) {
                        long ref = it.nextLong();
                        // computeIfAbsent stores nothing when regeneration returns null, so a
                        // failed start is regenerated again for each reference to it.
                        StructureStart start = starts.computeIfAbsent(ref, key -> regenerate(level, structure, ChunkPos.unpack(key)));
                        if (start == null) continue;
                        List<StructurePiece> pieces = start.getPieces();
                        if (pieces.isEmpty()) continue;
                        BoundingBox firstBox = pieces.get(0).getBoundingBox();
                        BlockPos center = firstBox.getCenter();
                        // Every piece of one start shares this position: the first piece's centre
                        // X/Z at its lowest Y.
                        BlockPos referencePos = new BlockPos(center.getX(), firstBox.minY(), center.getZ());

                        for (StructurePiece piece : pieces) {
                            if (!piece.getBoundingBox().intersects(box)) continue;
                            // The target is found by identical structure, same start chunk and an
                            // exactly equal box.
                            boolean isTarget = structure == targetStructure
                                    && ref == targetOrigin
                                    && piece.getBoundingBox().equals(target);
                            // Created on the first matching slice; slices in later chunks add to
                            // the same plan.
                            if (isTarget && plan == null) plan = new Plan(piece);
                            // only the target piece's writes are captured; the others just feed the overlay
                            recorder.capture = isTarget ? plan : null;
                            // capture is reset even if postProcess throws, so later pieces never
                            // write into the plan.
                            try {
                                piece.postProcess(recorder.proxy, structureManager, generator, random, box, chunkPos, referencePos);
                            } finally {
                                recorder.capture = null;
                            }
                        }
                    }
                }
            }
        }

        // Null when no replayed piece matched the target.
        if (plan == null) return null;
        plan.overlay = recorder.overlay;
        return plan;
    }

    /**
     * What would actually change in the world: new blocks, floor patches under them, and the
     * number of writes skipped because something is already there.
     */
    public static final class Placement {
        final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
        /** stone filled in under written blocks where the world is air but the terrain model is solid. */
        final Map<BlockPos, BlockState> floor = new LinkedHashMap<>();
        int kept;

        public BlockState stateAt(BlockPos pos) {
            BlockState state = blocks.get(pos);
            return state != null ? state : floor.get(pos);
        }
    }

    /**
     * Compares the plan with the current world without changing it.
     */
    public static Placement predict(ServerLevel level, Plan plan) {
        BoundingBox bb = plan.piece.getBoundingBox();
        // load the chunks around the piece, one block beyond its box
        for (int cx = (bb.minX() - 1) >> 4; cx <= (bb.maxX() + 1) >> 4; cx++) {
            for (int cz = (bb.minZ() - 1) >> 4; cz <= (bb.maxZ() + 1) >> 4; cz++) {
                // getChunk loads or generates the chunk here.
                level.getChunk(cx, cz);
            }
        }

        Placement placement = new Placement();
        for (var write : plan.writes.entrySet()) {
            BlockPos pos = write.getKey();
            BlockState state = write.getValue();
            // Writes outside the build height are dropped without counting as kept.
            if (level.isOutsideBuildHeight(pos)) continue;
            BlockState now = level.getBlockState(pos);

            if (state.isAir()) {
                // air writes never carve into the existing world
                if (!now.isAir()) placement.kept++;
                continue;
            }

            // existing blocks stay; a rail already in place counts as kept
            if (!now.isAir()) {
                // An identical block counts neither as placed nor as kept.
                if (now == state) continue;
                if (now.getBlock() instanceof BaseRailBlock && state.getBlock() instanceof BaseRailBlock) {
                    placement.kept++;
                    continue;
                }
            }

            // Reached by writes to air, and by writes to occupied positions holding a different
            // block unless both are rails.
            placement.blocks.put(pos, state);
        }

        // Plan writes are a subset of the overlay, so a floor position is never also a written
        // position.
        for (BlockPos pos : plan.writes.keySet()) {
            BlockPos below = pos.below();
            if (level.isOutsideBuildHeight(below)) continue;
            if (plan.overlay.containsKey(below)) continue;
            if (placement.floor.containsKey(below)) continue;
            if (!level.getBlockState(below).isAir()) continue;
            // Filled only where the world is air, the replay wrote nothing, and the terrain model
            // has a solid block.
            if (!terrainState(level, below).blocksMotion()) continue;
            placement.floor.put(below, naturalStone(level, below));
        }
        return placement;
    }

    /** writes a placement into the world and spawns the recorded entities. */
    public static Result apply(ServerLevel level, Plan plan, Placement placement) {
        // Order matters: blocks, then floor, then shape fixes that see both, then entities.
        List<BlockPos> shapeCheck = new ArrayList<>();
        List<BlockPos> spawners = new ArrayList<>();

        for (var entry : placement.blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState state = entry.getValue();
            // UPDATE_CLIENTS alone sends no neighbour updates, hence the shape pass below.
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);

            if (state.is(Blocks.SPAWNER) && level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
                // Overrides whatever entity the replay configured.
                spawner.setEntityId(EntityTypes.CAVE_SPIDER, level.getRandom());
                spawners.add(pos);
            }
            if (SHAPE_CHECK_BLOCKS.contains(state.getBlock())) shapeCheck.add(pos);
        }

        for (var entry : placement.floor.entrySet()) {
            level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_CLIENTS);
        }

        // fences and torches were placed without neighbour updates; fix up their shapes now
        for (BlockPos pos : shapeCheck) {
            BlockState state = level.getBlockState(pos);
            BlockState updated = Block.updateFromNeighbourShapes(state, level, pos);
            if (updated != state) {
                // UPDATE_KNOWN_SHAPE stops this shape fix from setting off neighbour shape updates
                // in turn.
                level.setBlock(pos, updated, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }

        int minecarts = 0;
        for (Entity entity : plan.entities) {
            // Only entities the level accepts are counted.
            if (level.addFreshEntity(entity)) minecarts++;
        }

        return new Result(placement.blocks.size(), placement.floor.size(), placement.kept, minecarts, List.copyOf(spawners));
    }

    /** the block the terrain model has at this position; air outside the build height. */
    static BlockState terrainState(ServerLevel level, BlockPos pos) {
        if (level.isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return terrain(level, pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    /**
     * Stone or deepslate for the given height, blending randomly between the two thresholds.
     */
    static BlockState naturalStone(ServerLevel level, BlockPos pos) {
        int y = pos.getY();
        if (y <= DEEPSLATE_TRUE_AT_AND_BELOW) return Blocks.DEEPSLATE.defaultBlockState();
        if (y >= DEEPSLATE_FALSE_AT_AND_ABOVE) return Blocks.STONE.defaultBlockState();
        double chance = net.minecraft.util.Mth.map(
                y, DEEPSLATE_TRUE_AT_AND_BELOW, DEEPSLATE_FALSE_AT_AND_ABOVE, 1.0, 0.0);
        // Positional random, so a given position always picks the same block.
        return level.getChunkSource().randomState().getOrCreateRandomFactory(DEEPSLATE_RANDOM).at(pos.getX(), y, pos.getZ()).nextFloat()
                < chance ? Blocks.DEEPSLATE.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    private static ProtoChunk terrain(ServerLevel level, int chunkX, int chunkZ) {
        TerrainKey key = new TerrainKey(level.dimension(), ChunkPos.pack(chunkX, chunkZ));
        ProtoChunk cached = TERRAIN.get(key);
        if (cached != null) return cached;

        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        // Without a VoidChunkGenerator the chunk stays empty and reads as air, and is cached that
        // way.
        ProtoChunk chunk = new ProtoChunk(pos, UpgradeData.EMPTY, level, level.palettedContainerFactory(), null);
        if (level.getChunkSource().getGenerator() instanceof VoidChunkGenerator generator) {
            // model the terrain with the starts that adapt terrain at this chunk
            List<StructureStart> neighborhood = level.structureManager()
                    .startsForStructure(pos, structure -> structure.terrainAdaptation() != TerrainAdjustment.NONE);
            // Gives the terrain fill only the starts found here, whatever chunk it asks about.
            StructureManager isolated = new FrozenStarts(level, neighborhood);
            generator.fillTerrainModel(
                            level.getChunkSource().randomState(), isolated, chunk)
                    .join();
        }
        TERRAIN.put(key, chunk);
        return chunk;
    }

    /** a structure manager that only knows a fixed list of starts. */
    private static final class FrozenStarts extends StructureManager {
        private final List<StructureStart> starts;

        FrozenStarts(ServerLevel level, List<StructureStart> starts) {
            super(level, level.getServer().getWorldGenSettings().options(), null);
            this.starts = starts;
        }

        @Override
        public List<StructureStart> startsForStructure(ChunkPos pos, Predicate<Structure> matcher) {
            List<StructureStart> matched = new ArrayList<>();
            for (StructureStart start : starts) {
                if (matcher.test(start.getStructure())) matched.add(start);
            }
            return matched;
        }
    }

    /**
     * A proxied WorldGenLevel that records writes instead of applying them and answers reads from
     * the recorded overlay, the world inside the target box, or the terrain model.
     */
    private static final class Recorder implements InvocationHandler {
        private final ServerLevel level;
        private final BoundingBox targetBox;

        /** the plan receiving writes and entities during the current postProcess, or null. */
        Plan capture;

        final Map<BlockPos, BlockState> overlay = new HashMap<>();
        private final Map<BlockPos, SpawnerBlockEntity> spawnerEntities = new HashMap<>();
        final WorldGenLevel proxy;

        Recorder(ServerLevel level, BoundingBox targetBox) {
            this.level = level;
            this.targetBox = targetBox;
            // The proxy implements only WorldGenLevel; casting it to anything else fails.
            this.proxy = (WorldGenLevel) Proxy.newProxyInstance(
                    WorldGenLevel.class.getClassLoader(), new Class<?>[] {WorldGenLevel.class}, this);
        }

        /**
         * Priority: replay writes, then non-air world blocks inside the target box, then the
         * terrain model.
         */
        private BlockState effective(BlockPos pos) {
            BlockState written = overlay.get(pos);
            if (written != null) return written;
            // inside the target box, existing non-air world blocks take precedence over the terrain model
            if (targetBox.isInside(pos)) {
                BlockState now = level.getBlockState(pos);
                if (!now.isAir()) return now;
            }
            return terrainState(level, pos);
        }

        private void write(BlockPos pos, BlockState state) {
            // Copied because a mutable position could otherwise change under the map key.
            BlockPos key = pos.immutable();
            overlay.put(key, state);
            // Every write feeds the overlay so later pieces read it; only target writes reach the
            // plan.
            if (capture != null) capture.writes.put(key, state);
        }

        private int height(Heightmap.Types type, int x, int z) {
            return terrain(level, x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Dispatch is by name only, so every overload of a name takes the same branch.
            switch (method.getName()) {
                case "getBlockState" -> { return effective((BlockPos) args[0]); }
                case "getFluidState" -> { return effective((BlockPos) args[0]).getFluidState(); }
                case "setBlock" -> {
                    write((BlockPos) args[0], (BlockState) args[1]);
                    return true;
                }
                case "removeBlock", "destroyBlock" -> {
                    write((BlockPos) args[0], Blocks.AIR.defaultBlockState());
                    return true;
                }
                case "getBlockEntity" -> {
                    // recorded spawners get a detached block entity so the piece can configure it
                    if (args.length != 1) return Optional.empty();
                    BlockPos pos = ((BlockPos) args[0]).immutable();
                    BlockState state = overlay.get(pos);
                    // Null for every other position, including real block entities in the world.
                    if (state == null || !state.is(Blocks.SPAWNER)) return null;
                    // One detached instance per position, reused on repeat lookups; apply() never
                    // uses it.
                    return spawnerEntities.computeIfAbsent(pos, p -> new SpawnerBlockEntity(p, state));
                }
                case "addFreshEntity" -> {
                    if (capture != null) capture.entities.add((Entity) args[0]);
                    return true;
                }
                case "addFreshEntityWithPassengers" -> {
                    if (capture != null) capture.entities.add((Entity) args[0]);
                    // Returns null because this overload returns nothing.
                    return null;
                }
                case "getHeight" -> {
                    // No arguments returns the level height, three mean (type, x, z), otherwise
                    // (type, pos).
                    if (args == null || args.length == 0) return level.getHeight();
                    if (args.length == 3) return height((Heightmap.Types) args[0], (int) args[1], (int) args[2]);
                    BlockPos pos = (BlockPos) args[1];
                    return height((Heightmap.Types) args[0], pos.getX(), pos.getZ());
                }
                // Scheduled ticks are dropped.
                case "scheduleTick" -> { return null; }
                // Returns the modelled terrain chunk, never the real one.
                case "getChunk" -> {
                    if (args[0] instanceof BlockPos pos) {
                        return terrain(level, pos.getX() >> 4, pos.getZ() >> 4);
                    }
                    return terrain(level, (int) args[0], (int) args[1]);
                }
                case "hashCode" -> { return System.identityHashCode(proxy); }
                case "equals" -> { return proxy == args[0]; }
                case "toString" -> { return "MineshaftReplay"; }
                default -> {
                    // everything else goes to the real level
                    try {
                        return method.invoke(level, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the real exception rather than the reflection wrapper.
                        throw e.getCause();
                    }
                }
            }
        }
    }
}
