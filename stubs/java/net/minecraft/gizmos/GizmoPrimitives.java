/* Stand-in for Minecraft's GizmoPrimitives (Minecraft cannot be had here): records the lines, quads and texts a gizmo emits. */
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public class GizmoPrimitives {
	public record Line(Vec3 from, Vec3 to, int color, float width) {}

	public record Quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color) {}

	public record Text(Vec3 pos, String text, TextGizmo.Style style) {}

	public final List<Line> lines = new ArrayList<>();
	public final List<Quad> quads = new ArrayList<>();
	public final List<Text> texts = new ArrayList<>();

	public void addLine(Vec3 from, Vec3 to, int color, float width) {
		lines.add(new Line(from, to, color, width));
	}

	public void addQuad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color) {
		quads.add(new Quad(a, b, c, d, color));
	}

	public void addText(Vec3 pos, String text, TextGizmo.Style style) {
		texts.add(new Text(pos, text, style));
	}
}
