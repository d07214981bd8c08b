/* Stand-in for Minecraft's ClipContext (Minecraft cannot be had here): a ray through the level and what it stops at. */
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/** The ray stops at block outlines and passes through fluids (the only modes callers use). */
public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
	public enum Block {
		OUTLINE
	}

	public enum Fluid {
		NONE
	}
}
