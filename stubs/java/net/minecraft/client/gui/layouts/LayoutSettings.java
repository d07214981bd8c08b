/* Stand-in for Minecraft's LayoutSettings (Minecraft cannot be had here): where a child sits across its cell (0 top, 0.5 middle). */
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
	float yAlignment;

	public LayoutSettings alignVerticallyMiddle() {
		yAlignment = 0.5F;
		return this;
	}
}
