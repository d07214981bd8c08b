package syvenia.client.render;

import syvenia.GhostConfig;
import syvenia.client.FreeCam;
import syvenia.client.map.BiomeMapColors;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;

/**
 * Draws translucent walls on every block face where two different biomes meet,
 * within a configurable box around the player (or the free camera). Each wall is
 * drawn twice, once per side, in the color of the biome on that side.
 */
public final class BiomeBorderRenderer {
    /**
     * Rescan interval in game ticks, used even while the origin stays in one quart. At 20 ticks
     * per second this is two seconds.
     */
    private static final int REFRESH_TICKS = 40;
    /** Distance of each side's wall from the shared block face. */
    private static final double SURFACE_OFFSET = 0.02;
    /** Fill alpha applied over each biome's map color. */
    private static final int FILL_ALPHA = 0x60;

    /** Written on the game thread, read on the render-extraction thread. */
    private static volatile boolean show;

    /**
     * Always replaced as a whole by an immutable list, never changed in place. The extraction
     * thread therefore only ever sees a complete list.
     */
    private static volatile List<Wall> walls = List.of();

    /**
     * Scan cache. It is touched only by toggle and onClientTick and is not read during extraction,
     * so it is not volatile.
     */
    private static boolean forceScan;
    private static ClientLevel cachedLevel;
    private static int cachedQuartX;
    private static int cachedQuartY;
    private static int cachedQuartZ;
    private static long lastScanTick;

    private BiomeBorderRenderer() {}

    private record Wall(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color) {}

    /** Produces a face's four corners, shifted by {@code offset} along the face normal. */
    private interface Corners {
        Vec3[] at(double offset);
    }

    /** Returns the new state. */
    public static boolean toggle() {
        // Enabling forces a scan on the next tick whatever the cache holds. Disabling drops the
        // walls and the cached level, so the next enable starts fresh.
        show = !show;
        if (show) {
            forceScan = true;
        } else {
            walls = List.of();
            cachedLevel = null;
        }
        return show;
    }

    public static void onClientTick(Minecraft mc) {
        if (!show) return;
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) {
            walls = List.of();
            cachedLevel = null;
            return;
        }
        // With free cam on, the box follows the camera instead of the player.
        BlockPos origin = FreeCam.isActive()
            ? BlockPos.containing(FreeCam.renderPos(1f))
            : player.blockPosition();
        // A shift by 2 is a floor division by 4, also for negatives: x = -1 gives -1 and x = 5
        // gives 1. Moving inside one quart triggers no rescan.
        int quartX = origin.getX() >> 2;
        int quartY = origin.getY() >> 2;
        int quartZ = origin.getZ() >> 2;
        long now = level.getGameTime();
        // Rescan when forced, when the level or quart changes, when game time goes backwards, or
        // once REFRESH_TICKS have passed.
        boolean stale = forceScan
            || level != cachedLevel
            || quartX != cachedQuartX || quartY != cachedQuartY || quartZ != cachedQuartZ
            || now < lastScanTick || (now - lastScanTick) >= REFRESH_TICKS;
        if (!stale) return;
        forceScan = false;
        cachedLevel = level;
        cachedQuartX = quartX;
        cachedQuartY = quartY;
        cachedQuartZ = quartZ;
        lastScanTick = now;
        walls = scan(level, origin);
    }

    public static void onEndExtraction(LevelExtractionContext context) {
        // Read into a local so the loop sees a single list, even if the tick thread swaps walls
        // meanwhile.
        List<Wall> wallList = walls; // volatile read, once.
        if (!show || wallList.isEmpty()) return;
        boolean alwaysOnTop = GhostConfig.get().always_on_top;
        for (Wall wall : wallList) {
            // Keeps the biome's RGB and replaces its alpha: 0xFF3A7F2B becomes 0x603A7F2B.
            GizmoStyle style = GizmoStyle.fill((wall.color & 0x00FFFFFF) | (FILL_ALPHA << 24));
            GizmoProperties props = Gizmos.rect(wall.a, wall.b, wall.c, wall.d, style);
            if (alwaysOnTop) props.setAlwaysOnTop();
        }
    }

    /**
     * Samples the biome of every block in the scan box, then merges runs of equal
     * biome pairs along each axis into walls. Quarts of chunks without biomes loaded
     * are left empty and produce no walls.
     */
    private static List<Wall> scan(ClientLevel level, BlockPos origin) {
        GhostConfig config = GhostConfig.get();
        // The clamps bound the box to at most 129 by 129 by 129 cells, which is about 2.1 million.
        int radius = Math.clamp(config.biome_border_radius, 8, 64);
        int height = Math.clamp(config.biome_border_height, 1, 64);

        int side = 2 * radius + 1;
        int minX = origin.getX() - radius;
        int minZ = origin.getZ() - radius;
        int minYAllowed = level.getMinY();
        int maxYAllowed = level.getMaxY();
        // Clipped to the level's build limits. ySize drops to zero or below when the origin is far
        // enough outside them.
        int minY = Math.max(minYAllowed, origin.getY() - height);
        int maxY = Math.min(maxYAllowed, origin.getY() + height);
        int ySize = maxY - minY + 1;
        if (ySize <= 0) return List.of();

        // Each block resolves from quart (x-2)>>2 and the next one up, because quart centers sit
        // at 4q+2. So the range runs from (minX-2)>>2 to ((maxX-2)>>2)+1. For example, minX=10 and
        // side=17 give quarts 2 to 7.
        int quartMinX = (minX - 2) >> 2;
        int quartMaxX = ((minX + side - 3) >> 2) + 1;
        int quartMinY = (minY - 2) >> 2;
        int quartMaxY = ((minY + ySize - 3) >> 2) + 1;
        int quartMinZ = (minZ - 2) >> 2;
        int quartMaxZ = ((minZ + side - 3) >> 2) + 1;
        int quartDimX = quartMaxX - quartMinX + 1;
        int quartDimY = quartMaxY - quartMinY + 1;
        int quartDimZ = quartMaxZ - quartMinZ + 1;
        // Indexed (y*dimZ + z)*dimX + x. Entries stay null for quarts whose chunk has no biomes
        // loaded.
        @SuppressWarnings("unchecked") Holder<Biome>[] biomes = new Holder[quartDimX * quartDimY * quartDimZ];
        for (int qz = quartMinZ; qz <= quartMaxZ; qz++) {
            for (int qx = quartMinX; qx <= quartMaxX; qx++) {
                // qx>>2 is the chunk coordinate, since a chunk holds 4 quarts per axis. Passing
                // false means no chunk is loaded here, and absent chunks return null.
                if (level.getChunk(qx >> 2, qz >> 2, ChunkStatus.BIOMES, false) == null) continue;
                for (int qy = quartMinY; qy <= quartMaxY; qy++) {
                    biomes[((qy - quartMinY) * quartDimZ + (qz - quartMinZ)) * quartDimX + (qx - quartMinX)]
                        = level.getNoiseBiome(qx, qy, qz);
                }
            }
        }

        // Indexed (dy*side + dz)*side + dx. A cell stays null when resolve reports a missing
        // quart.
        @SuppressWarnings("unchecked") Holder<Biome>[] cells = new Holder[side * ySize * side];
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        for (int dy = 0; dy < ySize; dy++) {
            int y = minY + dy;
            int qy = ((y - 2) >> 2) - quartMinY;
            for (int dz = 0; dz < side; dz++) {
                int z = minZ + dz;
                int qz = ((z - 2) >> 2) - quartMinZ;
                for (int dx = 0; dx < side; dx++) {
                    int x = minX + dx;
                    int qx = ((x - 2) >> 2) - quartMinX;
                    // resolve also reads index +1 on each axis. The +1 in the quart maxima keeps
                    // that read in range.
                    Holder<Biome> biome = resolve(biomes, quartDimX, quartDimZ, qx, qy, qz);
                    if (biome == UNLOADED) continue; // See resolve(): leave the cell null instead of smearing.
                    // Surrounding quarts disagree: ask the level for this exact block.
                    cells[(dy * side + dz) * side + dx] = biome != null
                        ? biome : level.getBiome(scratch.set(x, y, z));
                }
            }
        }

        // Adjacent faces with the same biome pair are merged into one run, which keeps the wall
        // count far below the cell count.
        ArrayList<Wall> result = new ArrayList<>();

        // Faces perpendicular to X (at x = minX+dx+1 for the adjacent differing-cell pair (dx, dx+1)).
        for (int dy = 0; dy < ySize; dy++) {
            double wallYA = minY + dy;
            double wallYB = minY + dy + 1;
            for (int dx = 0; dx < side - 1; dx++) {
                // runStart is -1 while no run is open. A run grows along Z for as long as the same
                // pair of biomes faces each other.
                int runStart = -1;
                Holder<Biome> runLeft = null;
                Holder<Biome> runRight = null;
                // The extra step at dz == side reads null cells, which closes any run still open
                // at the box edge.
                for (int dz = 0; dz <= side; dz++) {
                    Holder<Biome> left = dz < side ? cells[(dy * side + dz) * side + dx] : null;
                    Holder<Biome> right = dz < side ? cells[(dy * side + dz) * side + dx + 1] : null;
                    // A null cell is an unscanned column (see the loop above): a boundary
                    // against it could only ever be a false positive, so skip the face.
                    boolean changed = left != null && right != null && left.value() != right.value();
                    // Same pair as the open run, so the run is extended and nothing is emitted
                    // yet.
                    if (changed && runStart >= 0
                        && left.value() == runLeft.value()
                        && right.value() == runRight.value()) {
                        continue;
                    }
                    // The run ends because the boundary stopped or the pair changed. It covers z
                    // from runStart up to dz, exclusive.
                    if (runStart >= 0) {
                        // The face is the far edge of cell dx. For example, minX=10 and dx=3 give
                        // x=14.
                        double wallX = minX + dx + 1;
                        double wallZA = minZ + runStart;
                        double wallZB = minZ + dz;
                        addFacePair(result, runLeft, runRight, sign -> new Vec3[]{
                            new Vec3(wallX + sign, wallYA, wallZA),
                            new Vec3(wallX + sign, wallYB, wallZA),
                            new Vec3(wallX + sign, wallYB, wallZB),
                            new Vec3(wallX + sign, wallYA, wallZB)});
                        runStart = -1;
                    }
                    // A new run can open on the same step that closed the previous one, when only
                    // the pair changed.
                    if (changed) {
                        runStart = dz;
                        runLeft = left;
                        runRight = right;
                    }
                }
            }
        }

        // Faces perpendicular to Z (at z = minZ+dz+1 for the adjacent differing-cell pair (dz, dz+1)).
        for (int dy = 0; dy < ySize; dy++) {
            double wallYA = minY + dy;
            double wallYB = minY + dy + 1;
            for (int dz = 0; dz < side - 1; dz++) {
                int runStart = -1;
                Holder<Biome> runLeft = null;
                Holder<Biome> runRight = null;
                for (int dx = 0; dx <= side; dx++) {
                    Holder<Biome> left = dx < side ? cells[(dy * side + dz) * side + dx] : null;
                    Holder<Biome> right = dx < side ? cells[(dy * side + dz + 1) * side + dx] : null;
                    // A null cell is an unscanned column (see the loop above): a boundary
                    // against it could only ever be a false positive, so skip the face.
                    boolean changed = left != null && right != null && left.value() != right.value();
                    if (changed && runStart >= 0
                        && left.value() == runLeft.value()
                        && right.value() == runRight.value()) {
                        continue;
                    }
                    if (runStart >= 0) {
                        double wallZ = minZ + dz + 1;
                        double wallXA = minX + runStart;
                        double wallXB = minX + dx;
                        addFacePair(result, runLeft, runRight, sign -> new Vec3[]{
                            new Vec3(wallXA, wallYA, wallZ + sign),
                            new Vec3(wallXA, wallYB, wallZ + sign),
                            new Vec3(wallXB, wallYB, wallZ + sign),
                            new Vec3(wallXB, wallYA, wallZ + sign)});
                        runStart = -1;
                    }
                    if (changed) {
                        runStart = dx;
                        runLeft = left;
                        runRight = right;
                    }
                }
            }
        }

        // Horizontal faces (at y = minY+dy+1 for the adjacent pair (dy, dy+1)).
        for (int dy = 0; dy < ySize - 1; dy++) {
            // Boundary between layer dy and the layer above it.
            double wallY = minY + dy + 1;
            for (int dz = 0; dz < side; dz++) {
                int runStart = -1;
                Holder<Biome> runDown = null;
                Holder<Biome> runUp = null;
                for (int dx = 0; dx <= side; dx++) {
                    Holder<Biome> down = dx < side ? cells[(dy * side + dz) * side + dx] : null;
                    Holder<Biome> up = dx < side ? cells[((dy + 1) * side + dz) * side + dx] : null;
                    // A null cell is an unscanned column (see the loop above): a boundary
                    // against it could only ever be a false positive, so skip the face.
                    boolean changed = down != null && up != null && down.value() != up.value();
                    if (changed && runStart >= 0
                        && down.value() == runDown.value()
                        && up.value() == runUp.value()) {
                        continue;
                    }
                    if (runStart >= 0) {
                        // Each run is one block deep in Z. Horizontal faces are merged along X
                        // only.
                        double wallZ = minZ + dz;
                        double wallXA = minX + runStart;
                        double wallXB = minX + dx;
                        addFacePair(result, runDown, runUp, sign -> new Vec3[]{
                            new Vec3(wallXA, wallY + sign, wallZ),
                            new Vec3(wallXB, wallY + sign, wallZ),
                            new Vec3(wallXB, wallY + sign, wallZ + 1),
                            new Vec3(wallXA, wallY + sign, wallZ + 1)});
                        runStart = -1;
                    }
                    if (changed) {
                        runStart = dx;
                        runDown = down;
                        runUp = up;
                    }
                }
            }
        }

        // Immutable copy, so the list published to walls can never change afterwards.
        return List.copyOf(result);
    }

    /** Identity sentinel: at least one quart around a cell had no biome loaded. */
    @SuppressWarnings("unchecked")
    private static final Holder<Biome> UNLOADED = (Holder<Biome>) (Holder<?>) Holder.direct(new Object());

    /** Resolves one block cell from the 8 biome quarts around it: {@link #UNLOADED} if any
     * of them is missing, null if they disagree, otherwise their common biome. */
    private static Holder<Biome> resolve(Holder<Biome>[] biomes, int dimX, int dimZ, int qx, int qy, int qz) {
        Holder<Biome> accumulated = null;
        for (int i = 0; i < 8; i++) { // Bits 4 (y), 2 (z), 1 (x) - see the index formula below.
            // Offsets of 0 or 1 on each axis pick the 2 by 2 by 2 block of quarts around the cell.
            int sampleY = qy + ((i & 4) >> 2);
            int sampleZ = qz + ((i & 2) >> 1);
            int sampleX = qx + (i & 1);
            Holder<Biome> value = biomes[(sampleY * dimZ + sampleZ) * dimX + sampleX];
            if (value == null) {
                return UNLOADED;
            }
            if (accumulated == null) {
                accumulated = value;
            } else if (value.value() != accumulated.value()) {
                return null;
            }
        }
        return accumulated;
    }

    /**
     * Adds one wall per side of a run, offset by {@link #SURFACE_OFFSET} to either side of
     * the shared face and colored by the biome on that side.
     */
    private static void addFacePair(
        List<Wall> result, Holder<Biome> runLeft, Holder<Biome> runRight, Corners corners
    ) {
        // The negative side belongs to the lower-coordinate cell, so each colored wall sits just
        // inside its own biome. The 0.04 gap keeps the two walls from being coplanar.
        Vec3[] v0 = corners.at(-SURFACE_OFFSET);
        result.add(new Wall(v0[0], v0[1], v0[2], v0[3], BiomeMapColors.colorOf(runLeft)));
        Vec3[] v1 = corners.at(SURFACE_OFFSET);
        result.add(new Wall(v1[0], v1[1], v1[2], v1[3], BiomeMapColors.colorOf(runRight)));
    }
}
