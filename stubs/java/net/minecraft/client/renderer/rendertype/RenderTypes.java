/* Stand-in for Minecraft's RenderTypes (Minecraft cannot be had here): the game's render types. */
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.client.renderer.RenderPipelines;

/**
 * Only the two line render types exist in this stub; Minecraft's RenderTypes has many more.
 */
public final class RenderTypes {
	private static final RenderType LINES = lines("lines", RenderPipelines.LINES);
	private static final RenderType LINES_TRANSLUCENT = lines("lines_translucent", RenderPipelines.LINES_TRANSLUCENT);

	private RenderTypes() {
	}

	private static RenderType lines(String name, RenderPipeline pipeline) {
		return RenderType.create(name, RenderSetup.builder(pipeline).setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
			.setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET).createRenderSetup());
	}

	public static RenderType lines() {
		return LINES;
	}

	public static RenderType linesTranslucent() {
		return LINES_TRANSLUCENT;
	}
}
