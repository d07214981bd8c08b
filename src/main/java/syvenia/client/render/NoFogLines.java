/*
 * Builds two line render types from the vanilla lines snippet, each swapping in this mod's
 * fog-free fragment shader. Both share the same layering transform and output target and differ
 * only in their pipeline. The translucent pipeline also overrides the depth state to compare with
 * greater-than-or-equal and write no depth. Callers take the public LINES or LINES_TRANSLUCENT
 * constants. The pipelines stay private because each render type already wraps its own.
 */
package syvenia.client.render;

import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * 基于原版线渲染片段的管线副本，换用无雾的片段着色器 {@code ghost_sky:core/rendertype_lines_nofog}。
 * <p>透明版本（{@link #PIPELINE_TRANSLUCENT}）使用深度比较 {@code GREATER_THAN_OR_EQUAL} 且不写深度。</p>
 */
public final class NoFogLines {
    private static final RenderPipeline PIPELINE = RenderPipeline.builder(RenderPipelines.LINES_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("ghost_sky", "pipeline/lines_nofog"))
            .withFragmentShader(Identifier.fromNamespaceAndPath("ghost_sky", "core/rendertype_lines_nofog"))
            .build();

    /**
     * Because depth writes are off, lines drawn with this pipeline do not hide one another or
     * anything drawn after them.
     */
    private static final RenderPipeline PIPELINE_TRANSLUCENT = RenderPipeline.builder(RenderPipelines.LINES_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("ghost_sky", "pipeline/lines_translucent_nofog"))
            .withFragmentShader(Identifier.fromNamespaceAndPath("ghost_sky", "core/rendertype_lines_nofog"))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false)).build();

    /**
     * Each render type needs its own distinct name string, shown here in the mod's namespace.
     */
    public static final RenderType LINES = RenderType.create("ghost_sky:lines_nofog", RenderSetup.builder(PIPELINE)
            .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
            .setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET).createRenderSetup());

    /** 透明无雾线：使用 {@link #PIPELINE_TRANSLUCENT}。 */
    public static final RenderType LINES_TRANSLUCENT = RenderType.create("ghost_sky:lines_translucent_nofog", RenderSetup.builder(PIPELINE_TRANSLUCENT)
            .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
            .setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET).createRenderSetup());

    /**
     * The class is only a holder for constants and is never instantiated.
     */
    private NoFogLines() {
    }
}
