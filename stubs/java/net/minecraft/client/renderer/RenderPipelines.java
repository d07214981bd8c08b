/* Stand-in for Minecraft's RenderPipelines (Minecraft cannot be had here): the named pipelines the game draws with. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
	/**
	 * Only the fragment shader is set in this stub; Minecraft's lines snippet also sets a vertex
	 * shader and vertex format.
	 */
	public static final RenderPipeline.Snippet LINES_SNIPPET = RenderPipeline.builder()
		.withFragmentShader(Identifier.withDefaultNamespace("core/rendertype_lines")).buildSnippet();
	public static final RenderPipeline LINES = RenderPipeline.builder(LINES_SNIPPET)
		.withLocation(Identifier.withDefaultNamespace("pipeline/lines")).build();
	public static final RenderPipeline LINES_TRANSLUCENT = RenderPipeline.builder(LINES_SNIPPET)
		.withLocation(Identifier.withDefaultNamespace("pipeline/lines_translucent")).build();
	public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
		.withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured")).build();

	private RenderPipelines() {
	}
}
