/* Stand-in for Minecraft's StringWidget (Minecraft cannot be had here): one line of text. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Always white, unlike the game's widget, whose text colour can be set.
 */
public class StringWidget extends AbstractWidget {
	private final Font font;

	public StringWidget(Component message, Font font) {
		this(font.width(message), font.lineHeight, message, font);
	}

	public StringWidget(int width, int height, Component message, Font font) {
		super(0, 0, width, height, message);
		this.font = font;
		this.active = false;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		graphics.text(font, getMessage(), getX(), getY() + (height - font.lineHeight + 1) / 2, 0xFFFFFFFF);
	}
}
