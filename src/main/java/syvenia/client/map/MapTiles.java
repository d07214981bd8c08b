/*
 * Renders biome-map tiles as 128×128 textures, computing pixels on background worker threads and
 * registering textures on the calling thread. textureFor returns a cached texture or queues a
 * request. Workers pull requests from the front of the deque, skip keys not asked for in the
 * current or previous frame, and post results to COMPLETED. pump drains those results, uploads at
 * most ten textures per call and evicts the least recently used tiles. CACHE and PENDING are plain
 * collections touched only by textureFor, cached, containsHighlight and pump, so those calls must
 * share one thread.
 */
package syvenia.client.map;

import syvenia.SyveNia;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingDeque;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/** Asynchronous biome map texture tiles. */
final class MapTiles {
    /**
     * Each tile is TILE_PX pixels square and spans TILE_PX * zoom blocks per side.
     */
    static final int TILE_PX = 128;
    /**
     * Once the cache holds more tiles than this, pump releases the least recently used textures.
     */
    private static final int MAX_TILES = 1024;
    private static final int UPLOADS_PER_FRAME = 10;
    private static final float EDGE_DARKEN = 0.72F;

    /**
     * Every field changes the pixels, so tiles that differ only in highlight or quartY are
     * separate cache entries and separate textures.
     */
    record TileKey(ResourceKey<Level> dimension, long seed, int zoom, int quartY,
                   int tileX, int tileZ, String highlight) {
    }

    private record Request(MapWorld world, TileKey key) {
    }

    /**
     * A null abgr marks a request that was skipped as no longer wanted, or one that failed.
     */
    private record Computed(TileKey key, int[] abgr, boolean hasHighlight) {
    }

    private record Tile(Identifier texture, DynamicTexture dynamicTexture, boolean hasHighlight) {
    }

    private static final LinkedBlockingDeque<Request> QUEUE = new LinkedBlockingDeque<>();
    /**
     * Access order is on, so every get, including those from cached and containsHighlight, moves
     * the entry to the end and iteration starts at the least recently used tile.
     */
    private static final LinkedHashMap<TileKey, Tile> CACHE = new LinkedHashMap<>(64, 0.75F, true);
    /**
     * Keys queued or being computed but not yet drained by pump; this stops one key from being
     * queued twice.
     */
    private static final Set<TileKey> PENDING = new HashSet<>();
    private static final ConcurrentLinkedQueue<Computed> COMPLETED = new ConcurrentLinkedQueue<>();
    /**
     * A concurrent set because workers read it while textureFor adds to it; pump swaps in a new
     * set each call.
     */
    private static volatile Set<TileKey> wantedNow = ConcurrentHashMap.newKeySet();
    private static volatile Set<TileKey> wantedPrev = Set.of();
    private static int serial;

    static {
        // Between two and four workers: 8 processors give max(2, 2) = 2, and 24 give min(4, 6) =
        // 4.
        int workers = Math.min(4, Math.max(2, Runtime.getRuntime().availableProcessors() / 4));
        for (int i = 0; i < workers; i++) {
            Thread thread = new Thread(MapTiles::workerLoop, "ghost-structures-biome-map-" + i);
            thread.setDaemon(true);
            thread.setPriority(Thread.MIN_PRIORITY + 1);
            thread.start();
        }
    }

    private MapTiles() {
    }

    /**
     * Returns null until the tile is computed and uploaded by a later pump. Marking the key as
     * wanted keeps an already queued request from being skipped.
     */
    static Identifier textureFor(MapWorld world, TileKey key) {
        wantedNow.add(key);
        Tile tile = CACHE.get(key);
        if (tile != null) {
            return tile.texture();
        }
        if (PENDING.add(key)) {
            // Adding at the front while workers take from the front serves the most recent
            // requests first, which favours the area on screen now.
            QUEUE.addFirst(new Request(world, key));
        }
        return null;
    }

    static Identifier cached(TileKey key) {
        Tile tile = CACHE.get(key);
        return tile != null ? tile.texture() : null;
    }

    static Boolean containsHighlight(TileKey key) {
        Tile tile = CACHE.get(key);
        return tile != null ? tile.hasHighlight() : null;
    }

    static void pump(TextureManager textureManager) {
        // A key counts as wanted if it was requested since the last pump or in the interval before
        // it, so a request that waits one frame in the queue is not dropped.
        wantedPrev = wantedNow;
        wantedNow = ConcurrentHashMap.newKeySet();
        int uploaded = 0;
        while (uploaded < UPLOADS_PER_FRAME) {
            Computed computed = COMPLETED.poll();
            if (computed == null) {
                return;
            }
            // Clearing the pending mark even for skipped or failed results lets a later textureFor
            // queue the key again.
            PENDING.remove(computed.key());
            // Skipped or failed tiles don't count towards the per-frame upload budget
            if (computed.abgr() == null) {
                continue;
            }
            DynamicTexture dynamicTexture = new DynamicTexture("ghost_sky biome map tile", TILE_PX, TILE_PX, true);
            int[] abgr = computed.abgr();
            for (int py = 0; py < TILE_PX; py++) {
                for (int px = 0; px < TILE_PX; px++) {
                    dynamicTexture.getPixels().setPixelABGR(px, py, abgr[py * TILE_PX + px]);
                }
            }
            dynamicTexture.upload();
            // The counter gives each upload its own texture path, so a re-requested tile never
            // reuses a released identifier.
            Identifier texture = Identifier.fromNamespaceAndPath("ghost_sky", "biome_map/" + serial++);
            textureManager.register(texture, dynamicTexture);
            CACHE.put(computed.key(), new Tile(texture, dynamicTexture, computed.hasHighlight()));
            // Each evicted tile's texture is released from the manager as well as dropped from the
            // map.
            while (CACHE.size() > MAX_TILES) {
                var eldest = CACHE.entrySet().iterator().next();
                textureManager.release(eldest.getValue().texture());
                CACHE.remove(eldest.getKey());
            }
            uploaded++;
        }
    }

    private static void workerLoop() {
        //noinspection InfiniteLoopStatement
        while (true) {
            Request request;
            try {
                request = QUEUE.takeFirst();
            } catch (InterruptedException exception) {
                return;
            }
            TileKey key = request.key();
            // Tiles that scrolled out of view are not computed, but a result is still posted so
            // pump clears their pending mark.
            if (!wantedNow.contains(key) && !wantedPrev.contains(key)) {
                COMPLETED.add(new Computed(key, null, false));
                continue;
            }
            try {
                COMPLETED.add(compute(request.world(), key));
            } catch (Throwable throwable) {
                SyveNia.LOGGER.error("[SyveNia] biome map tile failed", throwable);
                COMPLETED.add(new Computed(key, null, false));
            }
        }
    }

    /**
     * Samples one biome for each pixel at the centre of its block span, darkens pixels that border
     * a different colour, and returns the result in ABGR order.
     */
    private static Computed compute(MapWorld world, TileKey key) {
        int zoom = key.zoom();
        int stepBlocks = TILE_PX * zoom;
        int originBlockX = key.tileX() * stepBlocks;
        int originBlockZ = key.tileZ() * stepBlocks;
        int quartY = key.quartY();
        String highlight = key.highlight();
        boolean hasHighlight = false;
        int[] argb = new int[TILE_PX * TILE_PX];
        // Each column's quart X and colour from the previous row, so rows that land in the same
        // quart Z can reuse samples.
        int[] colQuartX = new int[TILE_PX];
        int[] colColor = new int[TILE_PX];
        int lastQuartZ = Integer.MIN_VALUE;
        for (int pz = 0; pz < TILE_PX; pz++) {
            // Shifting right by two turns block coordinates into 4-block biome cells, rounding
            // down for negative values too. At zoom 2 and tile 0, rows 1 and 2 sample blocks 3 and
            // 5, which give quart Z 0 and 1.
            int quartZ = (originBlockZ + pz * zoom + zoom / 2) >> 2;
            boolean sameZ = quartZ == lastQuartZ;
            int lastQuartX = Integer.MIN_VALUE;
            int lastColor = 0;
            for (int px = 0; px < TILE_PX; px++) {
                int quartX = (originBlockX + px * zoom + zoom / 2) >> 2;
                int color;
                if (quartX == lastQuartX) {
                    color = lastColor;
                } else if (sameZ && colQuartX[px] == quartX) {
                    color = colColor[px];
                } else {
                    Holder<Biome> biome = world.biomeSource().getNoiseBiome(quartX, quartY, quartZ, world.sampler());
                    color = BiomeMapColors.colorOf(biome, highlight);
                    // Only fresh samples are checked, and pixels that reuse a colour come from a
                    // biome that was already checked.
                    if (highlight != null && !hasHighlight && highlight.equals(BiomeMapColors.idOf(biome))) {
                        hasHighlight = true;
                    }
                }
                lastQuartX = quartX;
                lastColor = color;
                colQuartX[px] = quartX;
                colColor[px] = color;
                argb[pz * TILE_PX + px] = color;
            }
            lastQuartZ = quartZ;
        }
        int[] abgr = new int[TILE_PX * TILE_PX];
        for (int pz = 0; pz < TILE_PX; pz++) {
            for (int px = 0; px < TILE_PX; px++) {
                int color = argb[pz * TILE_PX + px];
                // A pixel is an edge if its undarkened colour differs from its left or upper
                // neighbour, so darkening does not spread. The first row and column are compared
                // only inside the tile.
                boolean edge = (px > 0 && argb[pz * TILE_PX + px - 1] != color)
                        || (pz > 0 && argb[(pz - 1) * TILE_PX + px] != color);
                if (edge) {
                    color = darken(color);
                }
                abgr[pz * TILE_PX + px] = argbToAbgr(color);
            }
        }
        return new Computed(key, abgr, hasHighlight);
    }

    /**
     * Scales red, green and blue by EDGE_DARKEN, truncating, and keeps alpha: a channel of 200
     * becomes 144.
     */
    private static int darken(int argb) {
        int red = (int) (((argb >> 16) & 255) * EDGE_DARKEN);
        int green = (int) (((argb >> 8) & 255) * EDGE_DARKEN);
        int blue = (int) ((argb & 255) * EDGE_DARKEN);
        return argb & 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Keeps alpha and green and swaps the red and blue bytes: 0xFF112233 becomes 0xFF332211.
     */
    private static int argbToAbgr(int argb) {
        return argb & 0xFF00FF00 | (argb & 255) << 16 | (argb >> 16 & 255);
    }
}
