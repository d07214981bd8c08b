/* Stand-in for Minecraft's CompoundTag (Minecraft cannot be had here): named string values. */
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
	private final Map<String, String> strings = new HashMap<>();

	public void putString(String key, String value) {
		strings.put(key, value);
	}

	public String getStringOr(String key, String fallback) {
		return strings.getOrDefault(key, fallback);
	}
}
