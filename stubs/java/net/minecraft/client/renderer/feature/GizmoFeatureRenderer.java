/* Stand-in for Minecraft's GizmoFeatureRenderer (Minecraft cannot be had here): turns a frame's gizmos into lines of text instead of pixels. */
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.gizmos.GizmoPrimitives;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.world.phys.Vec3;

public class GizmoFeatureRenderer {
	/**
	 * One line per gizmo: its texts, or its kind, line counts by render type, quad count, bounds and colour,
	 * e.g. {@code cuboid 12 lines [lines] 6 quads (0.0, 64.0, 0.0)-(16.0, 80.0, 16.0) #FF66CC33 on top}.
	 */
	public List<String> render(List<GizmoProperties> gizmos) {
		List<String> out = new ArrayList<>();
		for (GizmoProperties gizmo : gizmos) {
			GizmoPrimitives primitives = new GizmoPrimitives();
			gizmo.gizmo().emit(primitives, 1.0F);
			String top = gizmo.isAlwaysOnTop() ? " on top" : "";
			for (GizmoPrimitives.Text text : primitives.texts) {
				out.add(String.format(Locale.ROOT, "text \"%s\" at %s #%08X%s", text.text(), point(text.pos()), text.style().color(), top));
			}
			if (primitives.lines.isEmpty() && primitives.quads.isEmpty()) continue;
			StringBuilder line = new StringBuilder(gizmo.kind()).append(' ');
			buildLines(primitives.lines).forEach((type, count) -> line.append(count).append(" lines [").append(type).append("] "));
			if (!primitives.quads.isEmpty()) line.append(primitives.quads.size()).append(" quads ");
			List<Vec3> points = Stream.concat(primitives.lines.stream().flatMap(l -> Stream.of(l.from(), l.to())),
				primitives.quads.stream().flatMap(q -> Stream.of(q.a(), q.b(), q.c(), q.d()))).toList();
			Vec3 min = points.stream().reduce((a, b) -> new Vec3(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z))).orElseThrow();
			Vec3 max = points.stream().reduce((a, b) -> new Vec3(Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z))).orElseThrow();
			int color = primitives.lines.isEmpty() ? primitives.quads.getFirst().color() : primitives.lines.getFirst().color();
			out.add(String.format(Locale.ROOT, "%s%s-%s #%08X%s", line, point(min), point(max), color, top));
		}
		return out;
	}

	/** Opaque lines go through the lines render type, see-through ones (alpha below 255) through the translucent one. */
	private Map<String, Integer> buildLines(List<GizmoPrimitives.Line> lines) {
		Map<String, Integer> counts = new TreeMap<>();
		for (GizmoPrimitives.Line line : lines) {
			RenderType type = line.color() >>> 24 == 0xFF ? RenderTypes.lines() : RenderTypes.linesTranslucent();
			counts.merge(type.name(), 1, Integer::sum);
		}
		return counts;
	}

	private static String point(Vec3 v) {
		return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", v.x, v.y, v.z);
	}
}
