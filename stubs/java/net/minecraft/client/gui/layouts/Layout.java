/* Stand-in for Minecraft's Layout (Minecraft cannot be had here): an element that places its children. */
package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

public interface Layout extends LayoutElement {
	void visitChildren(Consumer<LayoutElement> visitor);

	@Override
	default void visitWidgets(Consumer<AbstractWidget> visitor) {
		visitChildren(child -> child.visitWidgets(visitor));
	}

	/** Arranges the child layouts first, then places the children. */
	default void arrangeElements() {
		visitChildren(child -> {
			if (child instanceof Layout layout) layout.arrangeElements();
		});
	}
}
