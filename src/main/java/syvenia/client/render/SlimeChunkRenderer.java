package syvenia.client.render;

import syvenia.GhostConfig;
import syvenia.SyveNia;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Slime chunk overlay: green boxes covering the vanilla slime-chunk checkerboard
 * around the camera. Vanilla's exact test (slimes spawn in these chunks up to y=40): the
 * salted-seed trick with salt {@code 987_234_911}, {@code nextInt(10) == 0}.
 *
 * <p>The chunk selection is cached and only rebuilt when the camera's chunk, the world
 * seed, the radius, or the world's bottom y changes.
 */
public final class SlimeChunkRenderer {
    private static final long SLIME_SALT = 987_234_911L;
    private static final int SLIME_CHANCE = 10; // vanilla: slime-chunk chance in 10
    private static final int SLIME_MAX_Y = 40; // vanilla: slimes only spawn up to y=40
    private static final int SLIME_COLOR = 0xFF66FF33; // slime green
    private static final int MAX_RADIUS = 32; // largest allowed slime_chunk_radius

    private static volatile boolean show;

    /**
     * The cache is touched only from onEndExtraction. hasCache keeps the zero defaults from
     * passing as a real key on the first frame.
     */
    private static boolean hasCache;
    private static long cachedCenter;
    private static long cachedSeed;
    private static int cachedRadius;
    private static int cachedMinY;
    private static List<AABB> cachedBoxes = List.of();

    private SlimeChunkRenderer() {}

    public static boolean toggle() {
        show = !show;
        return show;
    }

    public static void onEndExtraction(LevelExtractionContext context) {
        if (!show || !SyveNia.hasWorldSeed()) return;
        ClientLevel level = context.level();
        // Exact vanilla slime rule is overworld-only; skip other dimensions.
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        GhostConfig config = GhostConfig.get();
        // The config radius is clamped to 1..32, so 0 becomes 1 and 50 becomes 32. Radius 32 means
        // a 65×65 square: 4225 chunk tests per rebuild.
        int radius = Math.max(1, Math.min(MAX_RADIUS, config.slime_chunk_radius));

        Vec3 cam = context.camera().position();
        // Flooring before the shift keeps negative coordinates in the right chunk. For x = -0.5
        // the floor is -1 and the shift gives chunk -1, where a plain cast would give chunk 0.
        int px = (int) Math.floor(cam.x) >> 4;
        int pz = (int) Math.floor(cam.z) >> 4;
        long seed = SyveNia.worldSeed();
        int minY = level.getMinY();

        // The chunk checkerboard only changes when the camera crosses a chunk boundary
        // (or the inputs do); rebuild the box list then, not a hash test per chunk every frame.
        long center = ChunkPos.pack(px, pz);
        if (!hasCache || cachedCenter != center || cachedSeed != seed || cachedRadius != radius
                || cachedMinY != minY) {
            cachedBoxes = collect(px, pz, radius, seed, minY);
            cachedCenter = center;
            cachedSeed = seed;
            cachedRadius = radius;
            cachedMinY = minY;
            hasCache = true;
        }

        GizmoStyle style = StructureBoxRenderer.strokeAndFill(SLIME_COLOR, config.line_width);
        for (AABB box : cachedBoxes) {
            Gizmos.cuboid(box, style);
        }
    }

    /** Boxes for every slime chunk within the square of {@code radius} chunks around the center. */
    private static List<AABB> collect(int centerChunkX, int centerChunkZ, int radius, long seed, int minY) {
        List<AABB> boxes = new ArrayList<>();
        // The top stays at least one block above minY, so a box is never empty or inverted if the
        // world bottom is at or above y=40. With minY = -64 the box spans -64..40.
        double topY = Math.max(minY + 1, SLIME_MAX_Y);
        for (int cx = centerChunkX - radius; cx <= centerChunkX + radius; cx++) {
            for (int cz = centerChunkZ - radius; cz <= centerChunkZ + radius; cz++) {
                if (WorldgenRandom.seedSlimeChunk(cx, cz, seed, SLIME_SALT).nextInt(SLIME_CHANCE) != 0) continue;
                // Chunk cx covers block x from cx*16 to cx*16+16, e.g. chunk -2 covers -32..-16.
                double minX = cx * 16.0;
                double minZ = cz * 16.0;
                boxes.add(new AABB(minX, minY, minZ, minX + 16.0, topY, minZ + 16.0));
            }
        }
        // The cached list is immutable, so it can't change while the render loop iterates it.
        return List.copyOf(boxes);
    }
}
