/* Stand-in for Minecraft's Gizmo (Minecraft cannot be had here): a shape drawn in the level for one frame. */
package net.minecraft.gizmos;

public interface Gizmo {
	void emit(GizmoPrimitives primitives, float alpha);
}
