/* Stand-in for Minecraft's GizmoProperties (Minecraft cannot be had here): a recorded gizmo and how it is drawn. */
package net.minecraft.gizmos;

public class GizmoProperties {
	private final String kind;
	private final Gizmo gizmo;
	private boolean alwaysOnTop;

	GizmoProperties(String kind, Gizmo gizmo) {
		this.kind = kind;
		this.gizmo = gizmo;
	}

	/** How it was submitted: line, rect, cuboid, text, or gizmo (emits its own primitives). */
	public String kind() {
		return kind;
	}

	public Gizmo gizmo() {
		return gizmo;
	}

	public boolean isAlwaysOnTop() {
		return alwaysOnTop;
	}

	public GizmoProperties setAlwaysOnTop() {
		alwaysOnTop = true;
		return this;
	}
}
