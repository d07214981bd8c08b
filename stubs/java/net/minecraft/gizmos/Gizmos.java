/* Stand-in for Minecraft's Gizmos (Minecraft cannot be had here): collects the gizmos submitted during a frame. */
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
	private static final List<GizmoProperties> SUBMITTED = new ArrayList<>();

	private Gizmos() {
	}

	public static GizmoProperties addGizmo(Gizmo gizmo) {
		return add("gizmo", gizmo);
	}

	private static GizmoProperties add(String kind, Gizmo gizmo) {
		GizmoProperties properties = new GizmoProperties(kind, gizmo);
		SUBMITTED.add(properties);
		return properties;
	}

	/** Everything submitted since the last call (the frame's gizmos). */
	public static List<GizmoProperties> collect() {
		List<GizmoProperties> frame = List.copyOf(SUBMITTED);
		SUBMITTED.clear();
		return frame;
	}

	public static GizmoProperties line(Vec3 from, Vec3 to, int color, float width) {
		return add("line", (primitives, alpha) -> primitives.addLine(from, to, color, width));
	}

	public static GizmoProperties rect(Vec3 a, Vec3 b, Vec3 c, Vec3 d, GizmoStyle style) {
		return add("rect", (primitives, alpha) -> {
			if (style.hasFill()) primitives.addQuad(a, b, c, d, style.fill());
			if (style.hasStroke()) {
				Vec3[] corners = {a, b, c, d};
				for (int i = 0; i < 4; i++) primitives.addLine(corners[i], corners[(i + 1) % 4], style.stroke(), style.strokeWidth());
			}
		});
	}

	public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
		return add("cuboid", (primitives, alpha) -> {
			Vec3[] p = new Vec3[8];
			for (int i = 0; i < 8; i++) {
				p[i] = new Vec3((i & 1) == 0 ? box.minX : box.maxX, (i & 2) == 0 ? box.minY : box.maxY, (i & 4) == 0 ? box.minZ : box.maxZ);
			}
			if (style.hasFill()) {
				int[][] faces = {{0, 1, 3, 2}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 3, 7, 5}};
				for (int[] f : faces) primitives.addQuad(p[f[0]], p[f[1]], p[f[2]], p[f[3]], style.fill());
			}
			if (style.hasStroke()) {
				// The 12 edges join corners that differ in one coordinate bit.
				for (int i = 0; i < 8; i++) {
					for (int bit = 1; bit < 8; bit <<= 1) {
						if ((i & bit) == 0) primitives.addLine(p[i], p[i | bit], style.stroke(), style.strokeWidth());
					}
				}
			}
		});
	}

	public static GizmoProperties billboardText(String text, Vec3 pos, TextGizmo.Style style) {
		return add("text", new TextGizmo(pos, text, style));
	}
}
