package syvenia.client.render;

import syvenia.GhostConfig;
import syvenia.SyveNia;
import syvenia.MineshaftRevival;
import syvenia.StructureBoxes;
import syvenia.StructureGroup;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Overlays the structure boxes from {@link StructureBoxes} and the mineshafts attuned by
 * {@link MineshaftRevival}: key boxes get a wireframe with a faint fill, pieces a thinner
 * wireframe. Labels are drawn through {@link BoxLabels}.
 */
public final class StructureBoxRenderer {
    private static final double LABEL_LIFT = 0.5; // above the box top
    private static final double LABEL_DISTANCE = 160.0; // always label boxes this close
    /**
     * Compared against squared distances to avoid a square root per box (160² = 25600).
     */
    private static final double LABEL_DISTANCE_SQR = LABEL_DISTANCE * LABEL_DISTANCE;
    private static final float PIECE_WIDTH_SCALE = 0.6f; // pieces drawn thinner than the key box
    private static final int FILL_ALPHA = 20; // faint box fill alpha (~8%)

    private StructureBoxRenderer() {}

    /** Box wireframe plus a faint fill of the same color. */
    static GizmoStyle strokeAndFill(int color, float width) {
        // Keeps the color's RGB and replaces its alpha byte with FILL_ALPHA (20 = 0x14). For
        // example, 0xFF66FF33 fills with 0x1466FF33.
        return GizmoStyle.strokeAndFill(color, width, (FILL_ALPHA << 24) | (color & 0x00FFFFFF));
    }

    /**
     * Submits the boxes during the world-extraction event, including the mineshafts attuned by
     * the mining revival.
     */
    public static void onEndExtraction(LevelExtractionContext context) {
        if (!SyveNia.SHOW_BOXES) {
            return;
        }
        ResourceKey<Level> dim = context.level().dimension();
        GhostConfig config = GhostConfig.get();
        // Attuned mineshafts are drawn before the empty check, so they still show when
        // StructureBoxes has nothing visible.
        drawAttunedMineshafts(context, dim, config);
        List<StructureBoxes.Box> boxes = StructureBoxes.visible();
        if (boxes.isEmpty()) {
            return;
        }
        Vec3 camera = context.camera().position();
        for (StructureBoxes.Box box : boxes) {
            // Boxes from every dimension come back together; only those in the current one are
            // drawn.
            if (!box.dimension().equals(dim)) {
                continue;
            }
            AABB aabb = box.aabb();
            // Pieces are drawn thinner than the key box.
            GizmoProperties props = Gizmos.cuboid(aabb, box.piece()
                    ? GizmoStyle.stroke(box.color(), config.line_width * PIECE_WIDTH_SCALE)
                    : strokeAndFill(box.color(), config.line_width));
            if (config.always_on_top) {
                props.setAlwaysOnTop();
            }
            // Label only the key boxes, when within range or when the config shows them from far.
            if (!box.piece() && config.show_labels
                    && (config.showsFromFar(box.structureId(), box.relation())
                    || aabb.distanceToSqr(camera) <= LABEL_DISTANCE_SQR)) {
                // The label sits at the box's horizontal center, half a block above its top.
                Vec3 labelPos = new Vec3(
                        (aabb.minX + aabb.maxX) / 2.0,
                        aabb.maxY + LABEL_LIFT,
                        (aabb.minZ + aabb.maxZ) / 2.0);
                BoxLabels.draw(context.camera(), name(box.structureId()), labelPos, box.color());
            }
        }
    }

    /** Draws the outline (and label) for every mineshaft the mining revival attuned in {@code dim}. */
    private static void drawAttunedMineshafts(LevelExtractionContext context,
                                              ResourceKey<Level> dim, GhostConfig config) {
        List<MineshaftRevival.Attuned> attuned = MineshaftRevival.attuned();
        if (attuned.isEmpty()) {
            return;
        }
        int color = StructureGroup.MINESHAFT.color();
        for (MineshaftRevival.Attuned a : attuned) {
            if (!a.dimension().equals(dim)) {
                continue;
            }
            AABB aabb = a.aabb();
            GizmoProperties props = Gizmos.cuboid(aabb, strokeAndFill(color, config.line_width));
            if (config.always_on_top) {
                props.setAlwaysOnTop();
            }
            // Attuned mineshafts are labeled at any distance whenever labels are on, unlike key
            // boxes.
            if (config.show_labels) {
                Vec3 labelPos = new Vec3(
                        (aabb.minX + aabb.maxX) / 2.0, aabb.maxY + LABEL_LIFT, (aabb.minZ + aabb.maxZ) / 2.0);
                // Attuned mineshafts are labeled with the mineshaft group's name.
                BoxLabels.draw(context.camera(),
                        Component.translatable(StructureGroup.MINESHAFT.translationKey()).getString(), labelPos, color);
            }
        }
    }

    /**
     * Display name for a structure id: the group's name if it belongs to one, a
     * {@code structure.ghost_sky.*} translation for this mod's own structures, otherwise the
     * id's path.
     */
    private static String name(String structureId) {
        StructureGroup group = StructureGroup.byStructureId(structureId);
        if (group != null) {
            return Component.translatable(group.translationKey()).getString();
        }
        // Strips the namespace: "minecraft:igloo" becomes "igloo". An id without a colon is used
        // whole.
        int colon = structureId.indexOf(':');
        String path = colon < 0 ? structureId : structureId.substring(colon + 1);
        // Matched on the full id, so only the ghost_sky namespace gets a translation key.
        if (structureId.startsWith("ghost_sky:")) {
            return Component.translatable("structure.ghost_sky." + path).getString();
        }
        return path; // other namespaces: the bare path
    }
}
