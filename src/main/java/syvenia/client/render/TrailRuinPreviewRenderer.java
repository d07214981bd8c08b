package syvenia.client.render;

import syvenia.GhostConfig;
import syvenia.TrailRuinRevival;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Draws the trail ruin previews from {@link TrailRuinRevival} ({@link TrailRuinRevival.Preview})
 * as bold wireframes in the current dimension.
 */
public final class TrailRuinPreviewRenderer {
    private static final int COLOR = 0xFFD9B36A; // sandy tan
    private static final float WIDTH_SCALE = 2.0f; // bolder than the key boxes

    private TrailRuinPreviewRenderer() {}

    public static void onEndExtraction(LevelExtractionContext context) {
        // Previews are drawn whenever TrailRuinRevival lists any; this method checks no toggle of
        // its own.
        List<TrailRuinRevival.Preview> previews = TrailRuinRevival.previews();
        if (previews.isEmpty()) {
            return;
        }
        ResourceKey<Level> dim = context.level().dimension();
        // Computed once per frame and doubled, so a line width of 2.0 draws at 4.0.
        float width = GhostConfig.get().line_width * WIDTH_SCALE;
        for (TrailRuinRevival.Preview preview : previews) {
            // Previews from other dimensions are skipped.
            if (preview.dimension().equals(dim)) {
                Gizmos.cuboid(preview.box(), GizmoStyle.stroke(COLOR, width));
            }
        }
    }
}
