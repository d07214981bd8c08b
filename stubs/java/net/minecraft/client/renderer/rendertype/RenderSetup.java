/* Stand-in for Minecraft's RenderSetup (Minecraft cannot be had here): the pipeline and targets of a render type. */
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public record RenderSetup(RenderPipeline pipeline, LayeringTransform layeringTransform, OutputTarget outputTarget) {
	public static RenderSetupBuilder builder(RenderPipeline pipeline) {
		return new RenderSetupBuilder(pipeline);
	}

	public static class RenderSetupBuilder {
		private final RenderPipeline pipeline;
		/**
		 * Unset, these stay null in this stub, whereas Minecraft's builder starts them at no
		 * layering and the main target.
		 */
		private LayeringTransform layeringTransform;
		private OutputTarget outputTarget;

		RenderSetupBuilder(RenderPipeline pipeline) {
			this.pipeline = pipeline;
		}

		public RenderSetupBuilder setLayeringTransform(LayeringTransform layeringTransform) {
			this.layeringTransform = layeringTransform;
			return this;
		}

		public RenderSetupBuilder setOutputTarget(OutputTarget outputTarget) {
			this.outputTarget = outputTarget;
			return this;
		}

		public RenderSetup createRenderSetup() {
			return new RenderSetup(pipeline, layeringTransform, outputTarget);
		}
	}
}
