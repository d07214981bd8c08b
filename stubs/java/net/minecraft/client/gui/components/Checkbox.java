/* Stand-in for Minecraft's Checkbox (Minecraft cannot be had here): a box that toggles when pressed. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Checkbox extends AbstractButton {
	private static final Identifier CHECKBOX_SELECTED_SPRITE = Identifier.withDefaultNamespace("widget/checkbox_selected");
	private static final Identifier CHECKBOX_SPRITE = Identifier.withDefaultNamespace("widget/checkbox");
	private static final int BOX_SIZE = 17;
	private final Font font;
	private final OnValueChange onValueChange;
	private boolean selected;

	Checkbox(int width, Component message, Font font, boolean selected, OnValueChange onValueChange) {
		super(0, 0, width, BOX_SIZE, message);
		this.font = font;
		this.selected = selected;
		this.onValueChange = onValueChange;
	}

	public static Builder builder(Component message, Font font) {
		return new Builder(message, font);
	}

	@Override
	public void onPress() {
		selected = !selected;
		onValueChange.onValueChange(this, selected);
	}

	public boolean selected() {
		return selected;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		// Two sprites here; the real checkbox also has highlighted ones shown while focused.
		graphics.blitSprite(RenderPipelines.GUI_TEXTURED, selected ? CHECKBOX_SELECTED_SPRITE : CHECKBOX_SPRITE, getX(), getY(), BOX_SIZE, BOX_SIZE);
		// One line here, not cut to the width; the real checkbox wraps a label too wide for
		// maxWidth and grows taller.
		graphics.text(font, getMessage(), getX() + BOX_SIZE + 4, getY() + (BOX_SIZE - 8) / 2, 0xFFE0E0E0);
	}

	public interface OnValueChange {
		void onValueChange(Checkbox checkbox, boolean value);
	}

	public static class Builder {
		private final Component message;
		private final Font font;
		private int maxWidth = Integer.MAX_VALUE;
		private boolean selected;
		private Tooltip tooltip;
		private OnValueChange onValueChange = (checkbox, value) -> {};

		Builder(Component message, Font font) {
			this.message = message;
			this.font = font;
		}

		public Builder maxWidth(int maxWidth) {
			this.maxWidth = maxWidth;
			return this;
		}

		public Builder selected(boolean selected) {
			this.selected = selected;
			return this;
		}

		public Builder tooltip(Tooltip tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public Builder onValueChange(OnValueChange onValueChange) {
			this.onValueChange = onValueChange;
			return this;
		}

		public Checkbox build() {
			Checkbox checkbox = new Checkbox(Math.min(maxWidth, BOX_SIZE + 4 + font.width(message)), message, font, selected, onValueChange);
			checkbox.setTooltip(tooltip);
			return checkbox;
		}
	}
}
