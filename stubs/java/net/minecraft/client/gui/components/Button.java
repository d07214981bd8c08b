/* Stand-in for Minecraft's Button (Minecraft cannot be had here): runs its action when pressed. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	@Override
	public void onPress() {
		onPress.onPress(this);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public static class Builder {
		private final Component message;
		private final OnPress onPress;
		private int width = 150;
		private Tooltip tooltip;

		Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder tooltip(Tooltip tooltip) {
			this.tooltip = tooltip;
			return this;
		}

		public Button build() {
			// Position and height are fixed here; the real builder also offers pos, size and
			// bounds to set them.
			Button button = new Button(0, 0, width, 20, message, onPress);
			button.setTooltip(tooltip);
			return button;
		}
	}
}
