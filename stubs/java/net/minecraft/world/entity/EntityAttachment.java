/* Stand-in for Minecraft's EntityAttachment (Minecraft cannot be had here): named points on an entity. */
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public enum EntityAttachment {
	/** The middle of the body. */
	WARDEN_CHEST;

	Vec3 point(float width, float height) {
		return new Vec3(0.0, height / 2.0, 0.0);
	}
}
