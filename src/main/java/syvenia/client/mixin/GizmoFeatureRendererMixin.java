/*
 * Replaces the opaque and translucent line render types that buildLines requests with the
 * NoFogLines counterparts. Each redirect returns a fixed constant in place of the original static
 * call.
 */
package syvenia.client.mixin;

import syvenia.client.render.NoFogLines;

import net.minecraft.client.renderer.feature.GizmoFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(GizmoFeatureRenderer.class)
public abstract class GizmoFeatureRendererMixin {
	@Redirect(method = "buildLines", at = @At(value = "INVOKE", target =
		"Lnet/minecraft/client/renderer/rendertype/RenderTypes;lines()Lnet/minecraft/client/renderer/rendertype/RenderType;"))
	private RenderType ghost_sky$noFogLines() {
		// Takes no arguments because the replaced static call has none.
		return NoFogLines.LINES;
	}

	@Redirect(method = "buildLines", at = @At(value = "INVOKE", target =
		"Lnet/minecraft/client/renderer/rendertype/RenderTypes;linesTranslucent()Lnet/minecraft/client/renderer/rendertype/RenderType;"))
	private RenderType ghost_sky$noFogLinesTranslucent() {
		return NoFogLines.LINES_TRANSLUCENT;
	}
}
