/* Stand-in for Minecraft's MultiLineTextWidget (Minecraft cannot be had here): text wrapped to a width. */
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Unlike the game's widget, colour, centring and row limit can't be set: text is always white,
 * left-aligned.
 */
public class MultiLineTextWidget extends AbstractWidget {
	private final Font font;
	private List<FormattedCharSequence> lines;

	public MultiLineTextWidget(Component message, Font font) {
		super(0, 0, 0, 0, message);
		this.font = font;
		this.active = false;
		setMaxWidth(Integer.MAX_VALUE);
	}

	public MultiLineTextWidget setMaxWidth(int maxWidth) {
		lines = font.split(getMessage(), maxWidth);
		width = lines.stream().mapToInt(font::width).max().orElse(0);
		height = lines.size() * font.lineHeight;
		return this;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		for (int i = 0; i < lines.size(); i++) {
			graphics.text(font, lines.get(i), getX(), getY() + i * font.lineHeight, 0xFFFFFFFF);
		}
	}
}
