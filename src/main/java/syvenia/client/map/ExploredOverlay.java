package syvenia.client.map;

import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.visitors.CollectFields;
import net.minecraft.nbt.visitors.FieldSelector;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.ChunkScanAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-region "explored" overlay for the world map. A background worker thread reads which chunks
 * of a region file have a positive InhabitedTime (only chunks present in the 4KB location header
 * are scanned) and combines that with chunks seen inhabited during this session; the client
 * thread turns mixed results into small per-region textures: fog over unexplored chunks,
 * transparent over explored ones.
 */
public final class ExploredOverlay {
    /**
     * A region file holds 32x32 chunks, and each chunk becomes one texture pixel.
     */
    private static final int REGION_CHUNKS = 32;
    static final int REGION_BLOCKS = REGION_CHUNKS * 16;

    static final int FOG_ARGB = 0x99000000;
    private static final int MAX_REGIONS = 4096; // region entries kept (LRU)
    private static final int UPLOADS_PER_FRAME = 64;
    private static final int PLAYER_CHUNK_RADIUS = 8;

    /** Three-state result: textures are built only for mixed regions. */
    static final int ALL_FOG = 0;
    static final int ALL_CLEAR = 1;
    static final int MIXED = 2;

    record RegionKey(ResourceKey<Level> dimension, int rx, int rz) {}

    record Overlay(int kind, Identifier texture) {}

    private record Request(ServerLevel level, RegionKey key, boolean prefetch) {}

    private record Computed(RegionKey key, int kind, int[] abgr) {}

    /** Worker requests: on-demand builds go to the front, prefetches to the back. */
    private static final LinkedBlockingDeque<Request> QUEUE = new LinkedBlockingDeque<>();
    /** Client thread only: completed overlays, access-ordered so the eldest entry is the least
     *  recently used. */
    private static final LinkedHashMap<RegionKey, Overlay> CACHE = new LinkedHashMap<>(64, 0.75f, true);
    /**
     * Client thread only. A key stays here from request until its result, failure included, is
     * pumped, so a region is queued for building at most once at a time.
     */
    private static final Set<RegionKey> PENDING = new HashSet<>();
    private static final ConcurrentLinkedQueue<Computed> COMPLETED = new ConcurrentLinkedQueue<>();
    /** Region bits read from disk, filled by the worker; replaced when the tracked server changes. */
    private static volatile Map<RegionKey, long[]> disk = new ConcurrentHashMap<>();
    /** Server thread writes, worker reads per dimension. */
    private static final Map<ResourceKey<Level>, Set<Long>> SESSION = new ConcurrentHashMap<>();

    private static volatile MinecraftServer trackedServer;
    /**
     * Client thread only. Each texture gets a fresh identifier, so a released one is never
     * registered again.
     */
    private static int serial;

    static {
        // Started once at class load. As a daemon it never keeps the JVM alive, and its low
        // priority yields to game threads.
        Thread worker = new Thread(ExploredOverlay::workerLoop, "ghost-sky-explored-overlay");
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY + 1);
        worker.start();
    }

    private ExploredOverlay() {}

    /** Server-thread tick handler: session tracking + region prefetch when a new server is seen. */
    public static void onServerTick(MinecraftServer server) {
        // A different server instance drops the old session set and disk cache. disk is replaced
        // rather than cleared, so a worker still holding the old map writes into a discarded one.
        if (trackedServer != server) {
            SESSION.clear();
            disk = new ConcurrentHashMap<>();
            trackedServer = server;
            schedulePrefetch(server);
        }
        // Each player covers (2*8+1)² = 289 chunks per tick.
        int radius = PLAYER_CHUNK_RADIUS;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Set<Long> explored = SESSION.computeIfAbsent(player.level().dimension(), d -> ConcurrentHashMap.newKeySet());
            ServerChunkCache source = player.level().getChunkSource();
            ChunkPos centre = player.chunkPosition();
            for (int cx = centre.x() - radius; cx <= centre.x() + radius; cx++) {
                for (int cz = centre.z() - radius; cz <= centre.z() + radius; cz++) {
                    long packed = ChunkPos.pack(cx, cz);
                    // chunks already known are skipped with one hash lookup
                    if (explored.contains(packed)) continue;
                    LevelChunk chunk = source.getChunkNow(cx, cz);
                    // only loaded chunks that were inhabited count
                    if (chunk != null && chunk.getInhabitedTime() > 0) {
                        explored.add(packed);
                    }
                }
            }
        }
    }

    /** Server thread, once per tracked server: queues a prefetch for every region file found.
     *  Does nothing while no world config is active. */
    private static void schedulePrefetch(MinecraftServer server) {
        if (SyveNiaWorldConfig.active() == null) return;
        for (ServerLevel level : server.getAllLevels()) {
            Path dir = DimensionType.getStorageFolder(level.dimension(), server.getWorldPath(LevelResource.ROOT))
                    .resolve("region");
            if (!Files.isDirectory(dir)) continue;
            try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir, "r.*.mca")) {
                for (Path path : entries) {
                    // Only names of the form "r.X.Z.mca" split into exactly 4 parts. Non-numeric
                    // coordinates are skipped.
                    String[] parts = path.getFileName().toString().split("\\.");
                    if (parts.length != 4) continue;
                    try {
                        QUEUE.addLast(new Request(level,
                                new RegionKey(level.dimension(),
                                        Integer.parseInt(parts[1]), Integer.parseInt(parts[2])), true));
                    } catch (NumberFormatException ignored) {
                    }
                }
            } catch (IOException exception) {
                SyveNia.LOGGER.warn("[SyveNia] region listing failed: {}", dir, exception);
            }
        }
    }

    /** Client render thread: what to draw for a region, or {@code null} while its build is pending
     *  (the caller draws nothing meanwhile). */
    static Overlay overlayFor(MapWorld world, RegionKey key) {
        // get also refreshes the entry's position in the access order.
        Overlay cached = CACHE.get(key);
        if (cached != null) return cached;
        // On-demand builds jump ahead of prefetches, so regions on screen come first.
        if (PENDING.add(key)) QUEUE.addFirst(new Request(world.level(), key, false));
        return null;
    }

    /**
     * Releases every cached texture. PENDING is left alone, so builds still in flight land in the
     * emptied cache.
     */
    static void invalidate(TextureManager textures) {
        for (Overlay entry : CACHE.values()) {
            if (entry.texture() != null) textures.release(entry.texture());
        }
        CACHE.clear();
    }

    /** Client render thread: upload a bounded number of completed pixel buffers per frame. */
    static void pump(TextureManager textures) {
        int budget = UPLOADS_PER_FRAME;
        while (budget > 0) {
            Computed computed = COMPLETED.poll();
            if (computed == null) return;
            // Removed before the failure check, so a failed region is requested again on the next
            // overlayFor.
            PENDING.remove(computed.key());
            // failed builds are dropped without using the budget
            if (computed.kind() < 0) continue;
            Identifier texture = null;
            if (computed.kind() == MIXED) {
                DynamicTexture dynamic = new DynamicTexture("ghost_sky explored overlay",
                        REGION_CHUNKS, REGION_CHUNKS, true);
                int[] pixels = computed.abgr();
                for (int z = 0; z < REGION_CHUNKS; z++) {
                    for (int x = 0; x < REGION_CHUNKS; x++) {
                        // FOG_ARGB has zero color channels, so the same int reads as black at
                        // alpha 0x99 in ABGR order too. Explored pixels are 0, fully transparent.
                        dynamic.getPixels().setPixelABGR(x, z, pixels[z * REGION_CHUNKS + x]);
                    }
                }
                dynamic.upload();
                texture = Identifier.fromNamespaceAndPath("ghost_sky", "explored_overlay/" + serial++);
                textures.register(texture, dynamic);
            }
            // Replacing an existing entry releases that entry's texture.
            Overlay evicted = CACHE.put(computed.key(), new Overlay(computed.kind(), texture));
            if (evicted != null && evicted.texture() != null) textures.release(evicted.texture());
            while (CACHE.size() > MAX_REGIONS) {
                // With access order the first entry is the least recently used.
                var eldest = CACHE.entrySet().iterator().next();
                if (eldest.getValue().texture() != null) textures.release(eldest.getValue().texture());
                CACHE.remove(eldest.getKey());
            }
            budget--;
        }
    }

    private static void workerLoop() {
        while (true) {
            Request request;
            try {
                request = QUEUE.takeFirst();
            } catch (InterruptedException interrupted) {
                return;
            }
            MinecraftServer server = request.level().getServer();
            // Requests from a stopped or replaced server are dropped. On-demand ones still report
            // failure so their PENDING entry clears.
            if (server != trackedServer || !server.isRunning()) {
                if (!request.prefetch()) COMPLETED.add(new Computed(request.key(), -1, null));
                continue;
            }
            // prefetch only warms the disk bit cache
            try {
                if (request.prefetch()) diskBits(request);
                else COMPLETED.add(compute(request));
            } catch (ServerGone gone) {
                if (!request.prefetch()) COMPLETED.add(new Computed(request.key(), -1, null));
            } catch (Throwable throwable) {
                SyveNia.LOGGER.error("[SyveNia] explored overlay failed", throwable);
                if (!request.prefetch()) COMPLETED.add(new Computed(request.key(), -1, null));
            }
        }
    }

    private static Computed compute(Request request) {
        RegionKey key = request.key();
        long[] bits = diskBits(request);
        Set<Long> session = SESSION.get(key.dimension());

        // <<5 multiplies by 32 and holds for negatives, for example rx = -1 gives chunk base -32.
        int chunkBaseX = key.rx() << 5, chunkBaseZ = key.rz() << 5;
        int[] pixels = new int[REGION_CHUNKS * REGION_CHUNKS];
        int explored = 0;
        for (int z = 0; z < REGION_CHUNKS; z++) {
            for (int x = 0; x < REGION_CHUNKS; x++) {
                int idx = z * REGION_CHUNKS + x;
                // explored if inhabited on disk or seen inhabited this session; otherwise fog
                boolean seen = (bits[idx >> 6] & (1L << (idx & 63))) != 0
                        || (session != null && session.contains(ChunkPos.pack(chunkBaseX + x, chunkBaseZ + z)));
                if (seen) explored++;
                pixels[idx] = seen ? 0 : FOG_ARGB;
            }
        }
        if (explored == 0) return new Computed(key, ALL_FOG, null);
        if (explored == pixels.length) return new Computed(key, ALL_CLEAR, null);
        return new Computed(key, MIXED, pixels);
    }

    // ---- disk state: worker-only ----

    /** Worker thread: the region's inhabited chunks as a bitset, read once per tracked server and
     *  cached. */
    private static long[] diskBits(Request request) {
        Map<RegionKey, long[]> map = disk; // single read: a stale reference just re-reads wastefully
        long[] bits = map.get(request.key());
        if (bits == null) {
            bits = readInhabitedBits(request.level(), request.key());
            // There is no eviction. The cache keeps 16 longs per region read, until the tracked
            // server changes.
            map.put(request.key(), bits);
        }
        return bits;
    }

    private static final class ServerGone extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    /** Waits for the scanner future in one-second slices so the worker gives up once the server
     *  stops or is replaced. */
    private static void awaitOrAbandon(CompletableFuture<?> pending, MinecraftServer server) {
        while (true) {
            try {
                pending.get(1, TimeUnit.SECONDS);
                return;
            } catch (TimeoutException stalled) {
                // The server is checked only when a one-second wait times out.
                if (!server.isRunning() || server != trackedServer) throw new ServerGone();
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                throw new ServerGone();
            } catch (ExecutionException failed) {
                // Rethrown unchecked with the original cause, so workerLoop logs it and reports a
                // failed build.
                throw new CompletionException(failed.getCause());
            }
        }
    }

    /** Worker thread: bits of the region's chunks whose stored InhabitedTime is positive. */
    private static long[] readInhabitedBits(ServerLevel level, RegionKey key) {
        long[] bits = new long[16]; // 1024 chunks
        // header pre-pass: only chunks present in the location table are scanned, and empty
        // regions return zeros without any scan
        long[] headerBits = readHeaderBits(level, key);
        boolean any = false;
        for (long word : headerBits) any |= word != 0;
        // An empty location table means no chunk is stored, so the scanner is never called.
        if (!any) return bits;

        ChunkScanAccess access = level.getChunkSource().chunkMap.chunkScanner();
        int chunkBaseX = key.rx() << 5, chunkBaseZ = key.rz() << 5;
        List<CompletableFuture<Void>> pending = new ArrayList<>();
        List<CollectFields> collectors = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (int idx = 0; idx < 1024; idx++) {
            if ((headerBits[idx >> 6] & (1L << (idx & 63))) == 0L) continue; // no chunk stored
            CollectFields collector = new CollectFields(new FieldSelector(LongTag.TYPE, "InhabitedTime"));
            // Same layout as the header: entry idx is chunk (idx & 31, idx >> 5) within the
            // region.
            pending.add(access.scanChunk(new ChunkPos(chunkBaseX + (idx & 31), chunkBaseZ + (idx >> 5)), collector));
            collectors.add(collector);
            indices.add(idx);
        }
        awaitOrAbandon(CompletableFuture.allOf(pending.toArray(new CompletableFuture[0])), level.getServer());
        // chunks that were never inhabited stay fog
        for (int i = 0; i < collectors.size(); i++) {
            if (collectors.get(i).getResult() instanceof CompoundTag tag
                    && tag.getLongOr("InhabitedTime", 0L) > 0) {
                int idx = indices.get(i);
                bits[idx >> 6] |= 1L << (idx & 63);
            }
        }
        return bits;
    }

    /** The 4KB location table straight from the file: one bit per chunk with a nonzero entry.
     *  A missing or unreadable file gives an empty bitset. */
    private static long[] readHeaderBits(ServerLevel level, RegionKey key) {
        long[] bits = new long[16];
        Path file = DimensionType.getStorageFolder(key.dimension(), level.getServer().getWorldPath(LevelResource.ROOT))
                .resolve("region")
                .resolve("r." + key.rx() + "." + key.rz() + ".mca");
        if (!Files.isRegularFile(file)) return bits;
        try (SeekableByteChannel channel = Files.newByteChannel(file)) {
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            // read may return fewer bytes than asked. A file shorter than 4096 bytes yields fewer
            // entries, and the rest stay zero.
            while (buffer.hasRemaining() && channel.read(buffer) >= 0) {
                // read until the header is full or the file ends
            }
            buffer.flip();
            // Each location entry is 4 bytes, so a full header gives 1024 entries, one per chunk.
            // A nonzero entry means the chunk is stored.
            int entries = buffer.remaining() / 4;
            for (int idx = 0; idx < entries; idx++) {
                if (buffer.getInt() != 0) bits[idx >> 6] |= 1L << (idx & 63);
            }
        } catch (IOException exception) {
            SyveNia.LOGGER.warn("[SyveNia] region header read failed: {}", file, exception);
        }
        return bits;
    }
}
