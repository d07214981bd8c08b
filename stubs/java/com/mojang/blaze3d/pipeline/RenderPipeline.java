/* Stand-in for Blaze3D's RenderPipeline (Blaze3D cannot be had here): a named set of shaders and depth state; nothing is drawn. */
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
	private final Identifier location;
	private final Identifier fragmentShader;
	private final DepthStencilState depthStencilState;

	private RenderPipeline(Identifier location, Identifier fragmentShader, DepthStencilState depthStencilState) {
		this.location = location;
		this.fragmentShader = fragmentShader;
		this.depthStencilState = depthStencilState;
	}

	/** A builder that starts from the snippets' settings, later ones winning. */
	public static Builder builder(Snippet... snippets) {
		Builder builder = new Builder();
		for (Snippet snippet : snippets) {
			builder.location = snippet.location();
			builder.fragmentShader = snippet.fragmentShader();
			builder.depthStencilState = snippet.depthStencilState();
		}
		return builder;
	}

	public Identifier getLocation() {
		return location;
	}

	/** Shared settings that pipelines start from. */
	public record Snippet(Identifier location, Identifier fragmentShader, DepthStencilState depthStencilState) {
	}

	public static final class Builder {
		private Identifier location;
		private Identifier fragmentShader;
		private DepthStencilState depthStencilState;

		public Builder withLocation(Identifier location) {
			this.location = location;
			return this;
		}

		public Builder withFragmentShader(Identifier fragmentShader) {
			this.fragmentShader = fragmentShader;
			return this;
		}

		public Builder withDepthStencilState(DepthStencilState depthStencilState) {
			this.depthStencilState = depthStencilState;
			return this;
		}

		public RenderPipeline build() {
			return new RenderPipeline(location, fragmentShader, depthStencilState);
		}

		public Snippet buildSnippet() {
			return new Snippet(location, fragmentShader, depthStencilState);
		}
	}
}
