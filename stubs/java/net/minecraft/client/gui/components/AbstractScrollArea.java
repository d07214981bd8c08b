/* Stand-in for Minecraft's AbstractScrollArea (Minecraft cannot be had here): a widget whose content scrolls vertically. */
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Unlike the game's class, it draws no scrollbar and its wheel step is fixed.
 */
public abstract class AbstractScrollArea extends AbstractWidget {
	private static final int SCROLL_RATE = 10;
	private double scrollAmount;

	public AbstractScrollArea(int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	protected abstract int contentHeight();

	public int maxScrollAmount() {
		return Math.max(0, contentHeight() - height);
	}

	public double scrollAmount() {
		return scrollAmount;
	}

	public void setScrollAmount(double scrollAmount) {
		this.scrollAmount = Math.clamp(scrollAmount, 0, maxScrollAmount());
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
		setScrollAmount(scrollAmount - amountY * SCROLL_RATE);
		return true;
	}
}
