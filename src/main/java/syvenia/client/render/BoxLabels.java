package syvenia.client.render;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.gizmos.TextGizmo;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

/**
 * Billboarded world labels on a translucent background pane. Beyond
 * {@link #REFERENCE_DISTANCE} the text grows with camera distance so it stays readable.
 */
final class BoxLabels {
    /** Font scale at or within {@link #REFERENCE_DISTANCE}. */
    private static final float BASE_FONT_SCALE = 0.32f;
    /**
     * Beyond this distance the scale grows linearly. At 24 blocks it is 0.32 * 3 = 0.96.
     */
    private static final double REFERENCE_DISTANCE = 8.0;
    /** Semi-transparent black background pane (alpha 0x66). */
    private static final int BACKGROUND = 0x66000000;
    /** Extra pane space around the text, in pixels. */
    private static final double PADDING_PX = 1.0;
    /**
     * Pane height for one line of text, in font pixels.
     */
    private static final double LINE_HEIGHT_PX = 9.0;

    private BoxLabels() {}

    /**
     * Draws {@code text} at {@code anchor} in {@code color}, billboarded toward {@code camera},
     * with a background pane sized to the text.
     */
    static void draw(Camera camera, String text, Vec3 anchor, int color) {
        double distance = camera.position().distanceTo(anchor);
        float fontScale = (float) (BASE_FONT_SCALE * Math.max(1.0, distance / REFERENCE_DISTANCE));
        // Pixels -> world units.
        double unitsPerPixel = fontScale / 16.0;
        // At the base scale one pixel is 0.32 / 16 = 0.02 units. So a 40-pixel text gives a
        // half-width of (20 + 1) * 0.02 = 0.42.
        double halfWidth = (Minecraft.getInstance().font.width(text) / 2.0 + PADDING_PX) * unitsPerPixel;
        // The pane reaches one padding above the anchor, and a line plus padding below it.
        double top = PADDING_PX * unitsPerPixel;
        double bottom = (LINE_HEIGHT_PX + PADDING_PX) * unitsPerPixel;
        // The camera's left and up vectors keep the pane facing the viewer, like the billboarded
        // text.
        Vec3 left = toVec3(camera.leftVector());
        Vec3 up = toVec3(camera.upVector());
        // The pane sits slightly behind the text along the view direction, more so farther away.
        Vec3 center = anchor.add(toVec3(camera.forwardVector()).scale(0.02 + distance * 0.002));
        Gizmos.rect(center.add(left.scale(halfWidth)).add(up.scale(top)),
            center.subtract(left.scale(halfWidth)).add(up.scale(top)),
            center.subtract(left.scale(halfWidth)).subtract(up.scale(bottom)),
            center.add(left.scale(halfWidth)).subtract(up.scale(bottom)),
            GizmoStyle.fill(BACKGROUND));
        // The text is drawn at the anchor itself, while the pane center is pushed back, so the
        // text stays in front of its pane.
        Gizmos.billboardText(text, anchor, TextGizmo.Style.forColorAndCentered(color).withScale(fontScale));
    }

    private static Vec3 toVec3(Vector3fc vector) {
        return new Vec3(vector.x(), vector.y(), vector.z());
    }
}
