package syvenia.client.render;

import syvenia.GhostConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * A fixed marker of three concentric spheres (24, 32 and 128 blocks) around the player's
 * position at toggle time. It never follows the player.
 *
 * What it draws:
 *
 *  - guide circles for every radius;
 *  - the block-aligned shell of the 24 and 32 spheres as translucent faces;
 *  - the 128 shell only in a patch around the player's feet (see {@link #scanPatch128}).
 */
public final class DespawnSphereRenderer {

    /** Sphere radii, inner to outer. */
    private static final int[] RADII = {24, 32, 128};
    /** One colour per radius. */
    private static final int[] COLORS = {0xFFE040FB, 0xFFFFB300, 0xFFFF4040};
    /** Half-size of the 128 patch; the scanned box spans ±(PATCH_RADIUS + 1) around the feet. */
    private static final int PATCH_RADIUS = 16;
    /** Maximum length of a guide line segment. */
    private static final double CHORD = 1.5;
    /** Guide line width. */
    private static final float LINE_WIDTH = 3.0F;
    /** Alpha of the shell faces. */
    private static final int FILL_ALPHA = 0x60;
    /** How far each shell face is pulled off the block boundary toward the inside cell. */
    private static final double SURFACE_OFFSET = 0.02;

    private DespawnSphereRenderer() {}

    /** Whether the marker is shown; read by the extraction callback. */
    private static volatile boolean show;
    /** The marked point, fixed at toggle time. */
    private static Vec3 center;
    /** The level the marker was placed in. */
    private static ClientLevel level;
    /** Guide lines and the 24/32 shells, built once per toggle. */
    private static volatile Geometry staticGeo;
    /** The 128 shell near the player, replaced whole by onClientTick, never mutated. */
    private static volatile List<Face> patch128 = List.of();
    /** Feet block the patch was built around; null forces a rebuild. */
    private static BlockPos cachedFeet;

    /** A quad of the shell; colour ARGB with the fill alpha. */
    private record Face(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color) {}

    /** One colour's worth of line segments as a bare point array: consecutive pairs are the
     *  segments, exactly what addLine consumes. */
    private record LineBatch(Vec3[] points, int color) {}

    /** Lines and shell faces built once per toggle. */
    private record Geometry(List<LineBatch> lines, List<Face> shellFaces) {}

    /**
     * Toggles the marker. Turning it on centres it on the player's position; returns false
     * when it was turned off or there is no player or level.
     */
    public static boolean toggle(Minecraft client) {
        // A second toggle turns the marker off.
        if (show) {
            clear();
            return false;
        }
        if (client.player == null || client.level == null) return false;
        center = client.player.position();
        level = client.level;
        // Geometry is built before show is set, so the extraction callback never sees show without
        // geometry for the new centre.
        staticGeo = build(client.level, center);
        patch128 = List.of();
        // A null feet block makes the next client tick build the 128 patch.
        cachedFeet = null;
        show = true;
        return true;
    }

    /** The marked point; null unless the marker is active. */
    public static Vec3 center() {
        return center;
    }

    private static void clear() {
        show = false;
        center = null;
        level = null;
        staticGeo = null;
        patch128 = List.of();
        cachedFeet = null;
    }

    /**
     * Client tick: clears the marker once the player is gone or the level changed, and
     * re-scans the 128 patch whenever the feet block changed.
     */
    public static void onClientTick(Minecraft client) {
        if (!show) return;
        // Compared by identity: a new level object after a dimension change or reconnect clears
        // the marker.
        if (client.player == null || client.level != level) {
            clear();
            return;
        }
        BlockPos feet = client.player.blockPosition();
        // The patch is rescanned only when the player moves into another block.
        if (feet.equals(cachedFeet)) return;

        cachedFeet = feet;
        patch128 = scanPatch128(feet);
    }

    /** Submits the guide lines and shell faces as one gizmo, on top of terrain if configured. */
    public static void onEndExtraction(LevelExtractionContext context) {
        // Copy the shared fields into locals so one frame draws one consistent set even if the
        // tick replaces the patch meanwhile.
        final Geometry geo = staticGeo;
        final List<Face> patch = patch128;
        if (!show || geo == null) return;
        GizmoProperties gizmo = Gizmos.addGizmo((primitives, alreadyInFrustum) -> {
            // Guide lines, then the 24/32 shells, then the 128 patch.
            for (LineBatch lineBatch : geo.lines()) {
                Vec3[] points = lineBatch.points();
                // The points always come in pairs, because addCircle appends two points per
                // segment.
                for (int i = 0; i < points.length; i += 2) {
                    primitives.addLine(points[i], points[i + 1], lineBatch.color(), LINE_WIDTH);
                }
            }
            for (Face f : geo.shellFaces()) {
                primitives.addQuad(f.a(), f.b(), f.c(), f.d(), f.color());
            }
            for (Face f : patch) {
                primitives.addQuad(f.a(), f.b(), f.c(), f.d(), f.color());
            }
        });
        if (GhostConfig.get().always_on_top) {
            gizmo.setAlwaysOnTop();
        }
    }

    /** Guide lines for all three radii and full shells for the inner two. */
    private static Geometry build(ClientLevel level, Vec3 pos) {
        List<LineBatch> lines = new ArrayList<>();
        for (int i = 0; i < RADII.length; i++) {
            lines.add(new LineBatch(guideLines(pos, RADII[i]), COLORS[i]));
        }
        List<Face> shellFaces = new ArrayList<>();
        // Only the 24 and 32 shells are built whole; the 128 shell appears only as the patch near
        // the player.
        buildFullShell(shellFaces, level, pos, RADII[0], fillColor(COLORS[0]));
        buildFullShell(shellFaces, level, pos, RADII[1], fillColor(COLORS[1]));
        return new Geometry(List.copyOf(lines), List.copyOf(shellFaces));
    }

    /** Replaces the colour's alpha with {@link #FILL_ALPHA}. */
    private static int fillColor(int argb) {
        // Example: 0xFFE040FB becomes 0x60E040FB.
        return (argb & 0x00FFFFFF) | (FILL_ALPHA << 24);
    }

    /** Three axis-aligned great circles (XZ, XY, ZY); for radii of 128 and more also two
     *  horizontal circles at y = ±r/2. */
    private static Vec3[] guideLines(Vec3 pos, int r) {
        List<Vec3> segs = new ArrayList<>();
        Vec3 ex = new Vec3(1, 0, 0), ey = new Vec3(0, 1, 0), ez = new Vec3(0, 0, 1);
        addCircle(segs, pos, r, ex, ez);
        addCircle(segs, pos, r, ex, ey);
        addCircle(segs, pos, r, ez, ey);
        if (r >= 128) {
            // At height r/2 the sphere's horizontal radius is sqrt(r² - (r/2)²) = r·√3/2, which is
            // about 110.85 for r = 128.
            double halfR = r / 2.0, hr = Math.sqrt((double) r * r - halfR * halfR);
            addCircle(segs, pos.add(0, +halfR, 0), hr, ex, ez);
            addCircle(segs, pos.add(0, -halfR, 0), hr, ex, ez);
        }
        return segs.toArray(new Vec3[0]);
    }

    /** Appends a closed circle c + a·r·cosθ + b·r·sinθ as segment pairs; the point count is
     *  a multiple of four (at least 16) with chords no longer than {@link #CHORD}. */
    private static void addCircle(List<Vec3> segs, Vec3 c, double r, Vec3 a, Vec3 b) {
        // For r = 24: 2π·24/1.5 ≈ 100.5, divided by 4 gives 25.1, rounded up to 26, times 4 gives
        // 104 points. A multiple of four puts vertices exactly on both axes (θ = 0, π/2, π and
        // 3π/2).
        int n = Math.max(16, Mth.ceil(2 * Math.PI * r / CHORD / 4) * 4);
        Vec3 prev = c.add(a.scale(r));
        // k runs up to n, so the last point lands at 2π and closes the loop at the start.
        for (int k = 1; k <= n; k++) {
            double t = 2 * Math.PI * k / n;
            Vec3 cur = c.add(a.scale(r * Math.cos(t))).add(b.scale(r * Math.sin(t)));
            segs.add(prev);
            segs.add(cur);
            prev = cur;
        }
    }

    /** Appends the merged shell faces of a whole sphere, clamped to the level's height range. */
    private static void buildFullShell(List<Face> out, ClientLevel level, Vec3 origin,
                                       int radius, int surfaceArgb) {
        // The box is padded one cell beyond the radius, so its outermost cells are always outside
        // the sphere. For radius 24, each horizontal side is 51 cells.
        int minX = Mth.floor(origin.x) - radius - 1;
        int minZ = Mth.floor(origin.z) - radius - 1;
        int dimX = 2 * (radius + 1) + 1;
        // Clamped to the level's height range, so no faces are built outside it; vMax is
        // inclusive.
        int vMin = Math.max(level.getMinY(), Mth.floor(origin.y) - radius - 1);
        int vMax = Math.min(level.getMaxY(), Mth.floor(origin.y) + radius + 1); // inclusive
        int dimY = vMax - vMin + 1;
        // Empty when the clamped range has no layers.
        if (dimY <= 0) return;
        // The box is square in x and z, so dimX is also passed as dimZ.
        boolean[] inside = classify(origin, radius, minX, vMin, minZ, dimX, dimY, dimX);
        mergeFaces(out, inside, dimX, dimY, dimX, minX, vMin, minZ, surfaceArgb);
    }

    /** The 128 shell inside a box of ±(PATCH_RADIUS + 1) around the feet; empty when the
     *  feet are too far from the shell for the box to reach it. */
    private static List<Face> scanPatch128(BlockPos feet) {
        int maxR = RADII[2];
        Vec3 center = DespawnSphereRenderer.center;
        ClientLevel level = DespawnSphereRenderer.level;
        if (center == null || level == null) return List.of();

        Vec3 feet3 = new Vec3(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
        // The box reaches at most 17 blocks along each axis, so nothing beyond its half-diagonal
        // of 17·√3 ≈ 29.4 blocks from the shell can intersect the patch.
        if (Math.abs(center.distanceTo(feet3) - maxR) > Math.sqrt(3) * (PATCH_RADIUS + 1)) {
            return List.of();
        }

        int minX = feet.getX() - PATCH_RADIUS - 1;
        int minZ = feet.getZ() - PATCH_RADIUS - 1;
        int dimX = 2 * (PATCH_RADIUS + 1) + 1;
        int vMin = Math.max(level.getMinY(), feet.getY() - PATCH_RADIUS - 1);
        int vMax = Math.min(level.getMaxY(), feet.getY() + PATCH_RADIUS + 1);
        int dimY = vMax - vMin + 1;
        if (dimY <= 0) return List.of();

        // Use the marked sphere center, not the player's current feet position.
        boolean[] inside = classify(center, maxR, minX, vMin, minZ, dimX, dimY, dimX);
        List<Face> out = new ArrayList<>();
        mergeFaces(out, inside, dimX, dimY, dimX, minX, vMin, minZ, fillColor(COLORS[2]));
        return List.copyOf(out);
    }

    /** Marks every cell whose sample point (x and z centred, y at the bottom) lies inside the
     *  sphere; index (y * dimZ + z) * dimX + x. */
    private static boolean[] classify(Vec3 origin, int radius, int minX, int vMin, int minZ,
                                      int dimX, int dimY, int dimZ) {
        // For the 32 sphere this is 67·67·67 = 300,763 cells; a full patch is 35³ = 42,875.
        boolean[] inside = new boolean[dimX * dimY * dimZ];
        double radiusSq = (double) radius * radius;
        for (int y = 0; y < dimY; y++) {
            double dy = origin.y - (vMin + y);
            double dySq = dy * dy;
            for (int z = 0; z < dimZ; z++) {
                double dz = origin.z - (minZ + z + 0.5);
                double yzDistSq = dySq + dz * dz;
                // Skip the x loop when the y and z offsets alone already exceed the radius.
                if (yzDistSq > radiusSq) continue; // x extent cannot enter: inside stays false
                int row = (y * dimZ + z) * dimX;
                for (int x = 0; x < dimX; x++) {
                    double dx = origin.x - (minX + x + 0.5);
                    inside[row + x] = dx * dx + yzDistSq <= radiusSq;
                }
            }
        }
        return inside;
    }

    /** Emits one quad per run of boundaries between inside and outside cells, for the
     *  x-planes, z-planes and y-planes in turn. Runs merge along one axis while the inside
     *  cell stays on the same side; each quad is nudged toward its inside cell. */
    private static void mergeFaces(List<Face> out, boolean[] inside, int dimX, int dimY, int dimZ,
                                   int minX, int vMin, int minZ, int surfaceArgb) {
        for (int y = 0; y < dimY; y++) {
            double yW = vMin + y;
            // The last x index has no right neighbour; the padding ring keeps that edge outside,
            // so no boundary is lost.
            for (int x = 0; x < dimX - 1; x++) { // plane between x and x + 1
                int run = -1;
                boolean lowInside = false;
                // z runs one past the end as a sentinel: at z == dimZ there is no gap, which
                // closes any open run.
                for (int z = 0; z <= dimZ; z++) {
                    boolean lo = z < dimZ && inside[(y * dimZ + z) * dimX + x];
                    boolean hi = z < dimZ && inside[(y * dimZ + z) * dimX + x + 1];
                    boolean gap = z < dimZ && lo != hi;
                    // A run ends where the boundary stops or where the inside cell switches sides.
                    if (!gap || run < 0 || lo != lowInside) {
                        if (run >= 0) { // close previous run (the current z is the outside end)
                            // When the inside cell is on the lower-x side, the face moves to lower
                            // x: the plane at 10 becomes 9.98; otherwise it becomes 10.02.
                            double px = minX + x + 1 + (lowInside ? -SURFACE_OFFSET : SURFACE_OFFSET);
                            // The run covers cells run to z-1, so run 3 with z 7 gives a face 4
                            // blocks long.
                            double az = minZ + run, bz = minZ + z;
                            out.add(new Face(new Vec3(px, yW, az), new Vec3(px, yW + 1, az),
                                             new Vec3(px, yW + 1, bz), new Vec3(px, yW, bz), surfaceArgb));
                            run = -1;
                        }
                        if (gap) { run = z; lowInside = lo; }
                    }
                }
            }
        }
        for (int y = 0; y < dimY; y++) {
            double yW = vMin + y;
            for (int z = 0; z < dimZ - 1; z++) { // plane between z and z + 1
                int run = -1;
                boolean lowInside = false;
                // The same sentinel as above: x == dimX closes any open run.
                for (int x = 0; x <= dimX; x++) {
                    boolean lo = x < dimX && inside[(y * dimZ + z) * dimX + x];
                    boolean hi = x < dimX && inside[(y * dimZ + z + 1) * dimX + x];
                    boolean gap = x < dimX && lo != hi;
                    if (!gap || run < 0 || lo != lowInside) {
                        if (run >= 0) {
                            double pz = minZ + z + 1 + (lowInside ? -SURFACE_OFFSET : SURFACE_OFFSET);
                            double ax = minX + run, bx = minX + x;
                            out.add(new Face(new Vec3(ax, yW, pz), new Vec3(ax, yW + 1, pz),
                                             new Vec3(bx, yW + 1, pz), new Vec3(bx, yW, pz), surfaceArgb));
                            run = -1;
                        }
                        if (gap) { run = x; lowInside = lo; }
                    }
                }
            }
        }
        // Only planes between two layers inside the clamped range are emitted, so a sphere cut off
        // by the height limit gets no cap there.
        for (int y = 0; y < dimY - 1; y++) { // plane between y and y + 1
            for (int z = 0; z < dimZ; z++) {
                int run = -1;
                boolean lowInside = false;
                for (int x = 0; x <= dimX; x++) {
                    boolean lo = x < dimX && inside[(y * dimZ + z) * dimX + x];
                    boolean hi = x < dimX && inside[((y + 1) * dimZ + z) * dimX + x];
                    boolean gap = x < dimX && lo != hi;
                    if (!gap || run < 0 || lo != lowInside) {
                        if (run >= 0) {
                            // The face moves down when the lower cell is inside and up when the
                            // upper cell is inside.
                            double py = vMin + y + 1 + (lowInside ? -SURFACE_OFFSET : SURFACE_OFFSET), az = minZ + z;
                            double ax = minX + run, bx = minX + x;
                            out.add(new Face(new Vec3(ax, py, az), new Vec3(bx, py, az),
                                             new Vec3(bx, py, az + 1), new Vec3(ax, py, az + 1), surfaceArgb));
                            run = -1;
                        }
                        if (gap) { run = x; lowInside = lo; }
                    }
                }
            }
        }
    }
}
