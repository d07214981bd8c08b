/* Stand-in for Minecraft's EditBox (Minecraft cannot be had here): a one-line text field typed into at its end. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private Consumer<String> responder;
	private Component hint;
	private boolean canLoseFocus = true;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) setValue(value);
	}

	/** Cut to the maximum length; the responder hears every change. */
	public void setValue(String value) {
		this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
		if (responder != null) responder.accept(this.value);
	}

	public String getValue() {
		return value;
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setCanLoseFocus(boolean canLoseFocus) {
		this.canLoseFocus = canLoseFocus;
	}

	@Override
	public void setFocused(boolean focused) {
		if (focused || canLoseFocus) super.setFocused(focused);
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (!isFocused() || value.length() >= maxLength) return false;
		// Appends at the end, unfiltered; the real box inserts at its cursor and drops characters
		// not allowed in chat.
		setValue(value + Character.toString(event.codepoint()));
		return true;
	}

	/** Backspace removes the last character. */
	@Override
	public boolean keyPressed(KeyEvent event) {
		// Only Backspace is handled; the real box also moves its cursor and copies, cuts and
		// pastes.
		if (!isFocused() || event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) return false;
		setValue(value.substring(0, value.offsetByCodePoints(value.length(), -1)));
		return true;
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
		graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
		graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
		Component shown = value.isEmpty() && hint != null && !isFocused() ? hint : Component.literal(value);
		graphics.text(font, shown, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0);
	}
}
