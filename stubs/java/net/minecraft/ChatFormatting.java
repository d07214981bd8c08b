/* Stand-in for Minecraft's ChatFormatting (Minecraft cannot be had here): the named text colours. */
package net.minecraft;

public enum ChatFormatting {
	GRAY(0xAAAAAA),
	GREEN(0x55FF55),
	AQUA(0x55FFFF),
	RED(0xFF5555),
	YELLOW(0xFFFF55);

	private final int color;

	ChatFormatting(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
