/* Stand-in for Blaze3D's DepthStencilState (Blaze3D cannot be had here): depth test and depth write. */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}
