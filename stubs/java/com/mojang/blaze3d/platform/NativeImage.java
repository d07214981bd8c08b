/* Stand-in for Blaze3D's NativeImage (Blaze3D cannot be had here): pixels in an int array, ABGR. */
package com.mojang.blaze3d.platform;

public class NativeImage {
	private final int width;
	private final int[] pixels;

	public NativeImage(int width, int height, boolean useCalloc) {
		this.width = width;
		this.pixels = new int[width * height];
	}

	public void setPixelABGR(int x, int y, int abgr) {
		pixels[y * width + x] = abgr;
	}
}
