/* Stand-in for Minecraft's Blender (Minecraft cannot be had here): no blending with old chunks. */
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
	private static final Blender EMPTY = new Blender();

	public static Blender empty() {
		return EMPTY;
	}
}
