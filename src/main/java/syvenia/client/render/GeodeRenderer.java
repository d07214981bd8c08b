package syvenia.client.render;

import syvenia.GeodeBoxes;
import syvenia.GhostConfig;
import syvenia.SyveNia;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * Renders {@link GeodeBoxes} as wireframes, with an optional label above each geode.
 * Draws nothing unless {@link SyveNia#SHOW_BOXES} is set.
 */
public final class GeodeRenderer {

    /** Factor applied to the configured line width. */
    private static final float WIDTH_SCALE = 0.5F;

    /** Camera distance up to which labels keep their base scale; beyond it they grow. */
    private static final double LABEL_REFERENCE_DISTANCE = 8.0;

    private GeodeRenderer() {
    }

    public static void onEndExtraction(LevelExtractionContext context) {
        if (!SyveNia.SHOW_BOXES) return;
        List<GeodeBoxes.Geode> boxes = GeodeBoxes.visible();
        // Nothing is visible, so no gizmos are submitted.
        if (boxes.isEmpty()) return;

        // Per-level callback, so this dimension's boxes only.
        ResourceKey<Level> dimension = context.level().dimension();
        GhostConfig cfg = GhostConfig.get();
        float width = cfg.line_width * WIDTH_SCALE;
        for (GeodeBoxes.Geode geode : boxes) {
            if (!geode.dimension().equals(dimension)) continue;
            BoundingBox box = geode.bounds();
            // One unit-length line per edge, starting at the edge's offset from the box
            // corner and running along its axis.
            for (int edge : geode.edges()) {
                double sx = box.minX() + GeodeBoxes.edgeX(edge);
                double sy = box.minY() + GeodeBoxes.edgeY(edge);
                double sz = box.minZ() + GeodeBoxes.edgeZ(edge);
                int axis = GeodeBoxes.edgeAxis(edge);
                // Only the edge's own axis advances, by one, so every line is exactly one block
                // long.
                double ex = axis == 0 ? sx + 1 : sx;
                double ey = axis == 1 ? sy + 1 : sy;
                double ez = axis == 2 ? sz + 1 : sz;
                GizmoProperties props = Gizmos.line(
                        new Vec3(sx, sy, sz), new Vec3(ex, ey, ez),
                        0xFFB388FF, width
                );
                // Each line is a separate gizmo, so the flag has to be set on every line.
                if (cfg.always_on_top) props.setAlwaysOnTop();
            }
            if (cfg.show_labels) {
                // maxX and maxZ are inclusive block coordinates, so adding 1 reaches the far face.
                // For minX 10 and maxX 19, the anchor x is 15.0, on top of the box.
                Vec3 anchor = new Vec3((box.minX() + box.maxX() + 1) / 2.0,
                        box.maxY() + 1,
                        (box.minZ() + box.maxZ() + 1) / 2.0);
                // Labels grow with camera distance beyond the reference distance so they
                // stay readable from afar.
                double scale = 0.32F * Math.max(1.0,
                        context.camera().position().distanceTo(anchor) / LABEL_REFERENCE_DISTANCE);
                Gizmos.billboardText(
                        Component.translatable("structure.ghost_sky.amethyst_geode").getString(),
                        anchor,
                        TextGizmo.Style
                                .forColorAndCentered(0xFFB388FF)
                                .withScale((float) scale));
            }
        }
    }
}
