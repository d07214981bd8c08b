/* Stand-in for Minecraft's EntityAttachments (Minecraft cannot be had here): attachment points of an entity of a given size. */
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record EntityAttachments(float width, float height) {
	/** The point relative to the feet, turned by the yaw in degrees. */
	public Vec3 get(EntityAttachment attachment, int index, float yRot) {
		Vec3 p = attachment.point(width, height);
		double r = Math.toRadians(-yRot);
		return new Vec3(p.x * Math.cos(r) + p.z * Math.sin(r), p.y, p.z * Math.cos(r) - p.x * Math.sin(r));
	}
}
