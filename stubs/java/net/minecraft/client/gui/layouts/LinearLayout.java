/* Stand-in for Minecraft's LinearLayout (Minecraft cannot be had here): children in a row or a column. */
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LinearLayout extends AbstractLayout {
	private final boolean vertical;
	private final List<LayoutElement> children = new ArrayList<>();
	private final LayoutSettings settings = new LayoutSettings();
	private int spacing;

	private LinearLayout(boolean vertical) {
		this.vertical = vertical;
	}

	public static LinearLayout vertical() {
		return new LinearLayout(true);
	}

	public static LinearLayout horizontal() {
		return new LinearLayout(false);
	}

	public LinearLayout spacing(int spacing) {
		this.spacing = spacing;
		return this;
	}

	public LayoutSettings defaultCellSetting() {
		return settings;
	}

	public <T extends LayoutElement> T addChild(T child) {
		children.add(child);
		return child;
	}

	@Override
	public void visitChildren(Consumer<LayoutElement> visitor) {
		children.forEach(visitor);
	}

	@Override
	public void arrangeElements() {
		super.arrangeElements();
		int cross = 0;
		for (LayoutElement child : children) {
			cross = Math.max(cross, vertical ? child.getWidth() : child.getHeight());
		}
		int pos = 0;
		for (LayoutElement child : children) {
			if (vertical) {
				// In a column every child sits at the left edge; Minecraft's layout can centre or
				// otherwise align children across it through cell settings.
				child.setPosition(x, y + pos);
				pos += child.getHeight() + spacing;
			} else {
				child.setPosition(x + pos, y + (int) (settings.yAlignment * (cross - child.getHeight())));
				pos += child.getWidth() + spacing;
			}
		}
		int length = Math.max(0, pos - spacing);
		width = vertical ? cross : length;
		height = vertical ? length : cross;
	}
}
