/* Stand-in for Minecraft's HitResult (Minecraft cannot be had here): whether a ray hit something. */
package net.minecraft.world.phys;

public abstract class HitResult {
	public abstract Type getType();

	public enum Type {
		MISS,
		BLOCK
	}
}
