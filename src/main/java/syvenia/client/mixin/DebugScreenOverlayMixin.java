package syvenia.client.mixin;

import syvenia.client.render.SpeedHud;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DebugScreenOverlay.class)
public abstract class DebugScreenOverlayMixin {
	/**
	 * Counts the left column's lines as the overlay lays them out, so the HUDs are pushed below
	 * them.
	 */
	@Inject(method = "extractLines", at = @At("HEAD"))
	private void ghost_sky$countLeftLines(GuiGraphicsExtractor graphics, List<String> lines, boolean left, CallbackInfo info) {
		if (left) SpeedHud.debugLeftLines = lines.size();
	}
}
