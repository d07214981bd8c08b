package syvenia.client.mixin;

import syvenia.client.FreeCam;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
	/**
	 * While free cam is on, mouse turns go to the camera instead of the player.
	 */
	@Redirect(method = "turnPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
	private void ghost_sky$turnFreeCam(LocalPlayer player, double yRot, double xRot) {
		if (FreeCam.isActive()) {
			FreeCam.turn(yRot, xRot);
		} else {
			player.turn(yRot, xRot);
		}
	}
}
