/*
 * While the free camera is active, skips the camera's usual alignment to its entity and instead
 * places it at the free camera's interpolated position and rotation. The view is then marked
 * detached and the vanilla alignment is cancelled; otherwise vanilla behavior runs unchanged.
 */
package syvenia.client.mixin;

import syvenia.client.FreeCam;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
	@Shadow private boolean detached;

	@Shadow protected abstract void setPosition(double x, double y, double z);
	@Shadow protected abstract void setRotation(float yRot, float xRot);

	@Inject(method = "alignWithEntity", at = @At("HEAD"), cancellable = true)
	private void ghost_sky$freeCamAlign(float partialTick, CallbackInfo info) {
		if (!FreeCam.isActive()) return;
		Vec3 pos = FreeCam.renderPos(partialTick);
		setRotation(FreeCam.yaw(), FreeCam.pitch());
		setPosition(pos.x, pos.y, pos.z);
		// Set before cancelling so the rest of the frame sees a detached view rather than first
		// person.
		detached = true;
		info.cancel();
	}
}
