/* Stand-in for Minecraft's Component (Minecraft cannot be had here): literal or translatable text with a style and appended parts. */
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}

	/** The text as shown: translations looked up in the loaded language, arguments filled in, appended parts after it. */
	String getString();

	MutableComponent copy();

	default FormattedCharSequence getVisualOrderText() {
		return new FormattedCharSequence(getString());
	}
}
