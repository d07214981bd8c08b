/* Stand-in for Minecraft's ScrollableLayout (Minecraft cannot be had here): shows a layout in a scroll area no taller than a maximum. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.Layout;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ScrollableLayout implements Layout {
	private final Layout content;
	private final Container container;
	private int minWidth;
	private int maxHeight;

	public ScrollableLayout(Minecraft minecraft, Layout content, int maxHeight) {
		this.content = content;
		this.maxHeight = maxHeight;
		this.container = new Container();
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public void arrangeElements() {
		content.arrangeElements();
		container.width = Math.max(minWidth, content.getWidth());
		container.height = Math.min(content.getHeight(), maxHeight);
		container.setScrollAmount(container.scrollAmount());
	}

	@Override
	public void visitChildren(Consumer<LayoutElement> visitor) {
		visitor.accept(container);
	}

	@Override
	public void setX(int x) {
		container.setX(x);
	}

	@Override
	public void setY(int y) {
		container.setY(y);
	}

	@Override
	public int getX() {
		return container.getX();
	}

	@Override
	public int getY() {
		return container.getY();
	}

	@Override
	public int getWidth() {
		return container.getWidth();
	}

	@Override
	public int getHeight() {
		return container.getHeight();
	}

	/** The scrolling widget: the content sits at its top minus the scroll amount and is clipped to it. */
	class Container extends AbstractScrollArea {
		private GuiEventListener focused;

		Container() {
			super(0, 0, 0, 0, Component.empty());
		}

		private List<AbstractWidget> widgets() {
			List<AbstractWidget> widgets = new ArrayList<>();
			content.visitWidgets(widgets::add);
			return widgets;
		}

		private void place() {
			content.setPosition(getX(), getY() - (int) scrollAmount());
		}

		@Override
		protected int contentHeight() {
			return content.getHeight();
		}

		@Override
		public void setScrollAmount(double scrollAmount) {
			super.setScrollAmount(scrollAmount);
			place();
		}

		@Override
		public void setX(int x) {
			super.setX(x);
			place();
		}

		@Override
		public void setY(int y) {
			super.setY(y);
			place();
		}

		@Override
		protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
			// Only the clipped content is drawn and no scroll bar, unlike Minecraft's, which also
			// draws a scroll bar when the content is taller than the area.
			graphics.enableScissor(getX(), getY(), getX() + width, getY() + height);
			for (AbstractWidget widget : widgets()) {
				widget.extractRenderState(graphics, mouseX, mouseY, a);
			}
			graphics.disableScissor();
		}

		/** A click inside the area goes to the content widget under it, which takes the focus. */
		@Override
		public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
			if (!isMouseOver(event.x(), event.y())) return false;
			for (AbstractWidget widget : widgets()) {
				if (widget.mouseClicked(event, doubleClick)) {
					if (focused != null && focused != widget) focused.setFocused(false);
					focused = widget;
					widget.setFocused(true);
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean keyPressed(KeyEvent event) {
			return focused != null && focused.keyPressed(event);
		}

		@Override
		public boolean charTyped(CharacterEvent event) {
			return focused != null && focused.charTyped(event);
		}
	}
}
