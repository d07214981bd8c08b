/* Stand-in for Minecraft's Component (Minecraft cannot be had here): literal or translatable text. */
package net.minecraft.network.chat;

import java.util.Arrays;

public class Component {
	private final String text;
	private final Object[] args;

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, new Object[0]);
	}

	/** No language files are loaded: the text is the key, followed by the arguments if there are any. */
	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	public String getString() {
		return args.length == 0 ? text : text + " " + Arrays.toString(args);
	}
}
