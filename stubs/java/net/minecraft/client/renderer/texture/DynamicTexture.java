/* Stand-in for Minecraft's DynamicTexture (Minecraft cannot be had here): a texture over pixels held in memory. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private final NativeImage pixels;

	public DynamicTexture(String label, int width, int height, boolean clear) {
		this.pixels = new NativeImage(width, height, clear);
	}

	public NativeImage getPixels() {
		return pixels;
	}

	/** Nothing goes to a GPU: the pixels stay in memory. */
	public void upload() {
	}
}
