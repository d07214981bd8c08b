/* Stand-in for Minecraft's KeyMapping (Minecraft cannot be had here): a named action bound to a key; presses are counted until consumed. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
	private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
	private final String name;
	private InputConstants.Key key;
	private boolean isDown;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
		this.name = name;
		this.key = type.getOrCreate(keyCode);
		ALL.put(name, this);
	}

	/** The mapping with this name, or null. */
	public static KeyMapping get(String name) {
		return ALL.get(name);
	}

	public static void click(InputConstants.Key key) {
		for (KeyMapping mapping : ALL.values()) {
			if (mapping.key.equals(key)) {
				mapping.clickCount++;
			}
		}
	}

	public static void set(InputConstants.Key key, boolean down) {
		for (KeyMapping mapping : ALL.values()) {
			if (mapping.key.equals(key)) {
				mapping.isDown = down;
			}
		}
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public boolean isDown() {
		return isDown;
	}

	public boolean matches(KeyEvent event) {
		// Only the key code is compared, while Minecraft compares scan codes for mappings bound to
		// a scan code.
		return event.key() == key.value();
	}

	public InputConstants.Key getKey() {
		return key;
	}

	public void setKey(InputConstants.Key key) {
		// The new key takes effect at once for click and set, which scan every mapping, while
		// Minecraft waits for resetMapping.
		this.key = key;
	}

	public Component getTranslatedKeyMessage() {
		return key.getDisplayName();
	}

	public String getName() {
		return name;
	}

	public record Category(Identifier id) {
		public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
		public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));

		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
