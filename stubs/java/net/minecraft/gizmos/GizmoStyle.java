/* Stand-in for Minecraft's GizmoStyle (Minecraft cannot be had here): outline colour and width, fill colour (alpha 0 = none). */
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float strokeWidth, int fill) {
	public static GizmoStyle stroke(int color, float width) {
		return new GizmoStyle(color, width, 0);
	}

	public static GizmoStyle fill(int color) {
		return new GizmoStyle(0, 0, color);
	}

	public static GizmoStyle strokeAndFill(int stroke, float width, int fill) {
		return new GizmoStyle(stroke, width, fill);
	}

	public boolean hasStroke() {
		return stroke >>> 24 != 0;
	}

	public boolean hasFill() {
		return fill >>> 24 != 0;
	}
}
