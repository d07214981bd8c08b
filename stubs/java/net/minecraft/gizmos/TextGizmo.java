/* Stand-in for Minecraft's TextGizmo (Minecraft cannot be had here): text in the level facing the camera. */
package net.minecraft.gizmos;

import net.minecraft.world.phys.Vec3;

public record TextGizmo(Vec3 pos, String text, Style style) implements Gizmo {
	@Override
	public void emit(GizmoPrimitives primitives, float alpha) {
		primitives.addText(pos, text, style);
	}

	public record Style(int color, float scale) {
		public static Style forColorAndCentered(int color) {
			return new Style(color, 1.0F);
		}

		public Style withScale(float scale) {
			return new Style(color, scale);
		}
	}
}
