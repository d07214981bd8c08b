package syvenia.client.mixin;

import syvenia.client.FreeCam;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public abstract class KeyboardInputMixin extends ClientInput {
	/**
	 * While free cam is on, the movement keys fly the camera (FreeCam.tick reads them), so the
	 * player gets no movement input and stays where it is.
	 */
	@Inject(method = "tick", at = @At("TAIL"))
	private void ghost_sky$holdForFreeCam(CallbackInfo info) {
		if (!FreeCam.isActive()) return;
		keyPresses = Input.EMPTY;
		moveVector = Vec2.ZERO;
	}
}
