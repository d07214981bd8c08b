/* Stand-in for Minecraft's LayeringTransform (Minecraft cannot be had here). */
package net.minecraft.client.renderer.rendertype;

public enum LayeringTransform {
	VIEW_OFFSET_Z_LAYERING
}
