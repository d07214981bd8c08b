/* Stand-in for Minecraft's HeaderAndFooterLayout (Minecraft cannot be had here): a screen split into header, contents and footer bands. */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game's layout, it has no addToHeader or header and footer height setters: only a
 * title goes in the header.
 */
public class HeaderAndFooterLayout implements Layout {
	private static final int DEFAULT_HEADER_AND_FOOTER_HEIGHT = 33;
	private final Screen screen;
	private final List<LayoutElement> header = new ArrayList<>();
	private final List<LayoutElement> contents = new ArrayList<>();
	private final List<LayoutElement> footer = new ArrayList<>();
	private int headerHeight = DEFAULT_HEADER_AND_FOOTER_HEIGHT;
	private int footerHeight = DEFAULT_HEADER_AND_FOOTER_HEIGHT;

	public HeaderAndFooterLayout(Screen screen) {
		this.screen = screen;
	}

	public void addTitleHeader(Component title, Font font) {
		header.add(new StringWidget(title, font));
	}

	public <T extends LayoutElement> T addToContents(T child) {
		contents.add(child);
		return child;
	}

	public <T extends LayoutElement> T addToFooter(T child) {
		footer.add(child);
		return child;
	}

	public int getContentHeight() {
		return screen.height - headerHeight - footerHeight;
	}

	@Override
	public void visitChildren(Consumer<LayoutElement> visitor) {
		header.forEach(visitor);
		contents.forEach(visitor);
		footer.forEach(visitor);
	}

	/** Header and footer children are centred in their bands (which grow to fit them), contents centred at the top of the rest. */
	@Override
	public void arrangeElements() {
		Layout.super.arrangeElements();
		headerHeight = Math.max(DEFAULT_HEADER_AND_FOOTER_HEIGHT, header.stream().mapToInt(LayoutElement::getHeight).max().orElse(0));
		footerHeight = Math.max(DEFAULT_HEADER_AND_FOOTER_HEIGHT, footer.stream().mapToInt(LayoutElement::getHeight).max().orElse(0));
		for (LayoutElement child : header) {
			child.setPosition((screen.width - child.getWidth()) / 2, (headerHeight - child.getHeight()) / 2);
		}
		for (LayoutElement child : contents) {
			child.setPosition((screen.width - child.getWidth()) / 2, headerHeight);
		}
		for (LayoutElement child : footer) {
			child.setPosition((screen.width - child.getWidth()) / 2, screen.height - footerHeight + (footerHeight - child.getHeight()) / 2);
		}
	}

	@Override
	public void setX(int x) {
	}

	@Override
	public void setY(int y) {
	}

	@Override
	public int getX() {
		return 0;
	}

	@Override
	public int getY() {
		return 0;
	}

	@Override
	public int getWidth() {
		return screen.width;
	}

	@Override
	public int getHeight() {
		return screen.height;
	}
}
