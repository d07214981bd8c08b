/* Stand-in for Minecraft's Screen (Minecraft cannot be had here): builds its widgets in init(), passes input to them, draws them. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
	protected final Component title;
	protected final Minecraft minecraft;
	protected final Font font;
	public int width;
	public int height;
	private final List<Renderable> renderables = new ArrayList<>();
	private final List<GuiEventListener> children = new ArrayList<>();
	private GuiEventListener focused;

	protected Screen(Component title) {
		this.title = title;
		this.minecraft = Minecraft.getInstance();
		this.font = minecraft.font;
	}

	/** Called when the screen is shown (or the window resized): the widgets are built again for this size. */
	public final void init(int width, int height) {
		this.width = width;
		this.height = height;
		rebuildWidgets();
	}

	protected void init() {
	}

	protected void rebuildWidgets() {
		renderables.clear();
		children.clear();
		focused = null;
		init();
	}

	protected void repositionElements() {
		rebuildWidgets();
	}

	protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
		renderables.add(widget);
		children.add(widget);
		return widget;
	}

	public List<GuiEventListener> children() {
		return children;
	}

	public void tick() {
	}

	public boolean isPauseScreen() {
		return true;
	}

	public boolean isInGameUi() {
		return false;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		// Fills the screen with one fixed translucent colour, unlike Minecraft, which draws a
		// blurred or textured menu background.
		graphics.fill(0, 0, width, height, 0x80101010);
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		extractBackground(graphics, mouseX, mouseY, a);
		for (Renderable renderable : renderables) {
			renderable.extractRenderState(graphics, mouseX, mouseY, a);
		}
	}

	/** Escape closes the screen; other keys go to the focused widget. */
	public boolean keyPressed(KeyEvent event) {
		if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
			onClose();
			return true;
		}
		// Tab and arrow keys move no focus here, unlike Minecraft, whose screens navigate between
		// widgets with them.
		return focused != null && focused.keyPressed(event);
	}

	public boolean charTyped(CharacterEvent event) {
		return focused != null && focused.charTyped(event);
	}

	/** The widget under the mouse takes the click and the focus. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (GuiEventListener child : children) {
			if (child.mouseClicked(event, doubleClick)) {
				if (focused != null && focused != child) focused.setFocused(false);
				focused = child;
				child.setFocused(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Release and drag never reach widgets in this stub, unlike Minecraft, which forwards them to
	 * its children.
	 */
	public boolean mouseReleased(MouseButtonEvent event) {
		return false;
	}

	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double amountX, double amountY) {
		for (GuiEventListener child : children) {
			if (child.isMouseOver(mouseX, mouseY) && child.mouseScrolled(mouseX, mouseY, amountX, amountY)) return true;
		}
		return false;
	}
}
