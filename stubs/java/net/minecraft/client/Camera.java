/* Stand-in for Minecraft's Camera (Minecraft cannot be had here): the viewpoint of a frame, at the eyes of the entity it follows. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class Camera {
	private boolean detached;
	private Entity entity;
	private Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
	private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
	private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);

	/** Called once per frame. */
	public void update(Entity entity, float partialTick) {
		this.entity = entity;
		detached = false;
		alignWithEntity(partialTick);
	}

	protected void alignWithEntity(float partialTick) {
		setRotation(entity.getYRot(), entity.getXRot());
		Vec3 eye = entity.getEyePosition();
		setPosition(eye.x, eye.y, eye.z);
	}

	/** Degrees as entities have them: yaw 0 looks to +z, pitch 90 looks down. */
	protected void setRotation(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
		float yaw = (float) Math.toRadians(yRot);
		float pitch = (float) Math.toRadians(xRot);
		forwards.set(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
		left.set(Math.cos(yaw), 0.0F, Math.sin(yaw));
		forwards.cross(left, up);
	}

	protected void setPosition(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public Vec3 position() {
		return position;
	}

	public float yRot() {
		return yRot;
	}

	public float xRot() {
		return xRot;
	}

	public Vector3fc forwardVector() {
		return forwards;
	}

	public Vector3fc upVector() {
		return up;
	}

	public Vector3fc leftVector() {
		return left;
	}
}
