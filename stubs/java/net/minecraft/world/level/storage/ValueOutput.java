/* Stand-in for Minecraft's ValueOutput (Minecraft cannot be had here): an entity's saved values, kept as JSON. */
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;

public class ValueOutput {
	private final JsonObject json = new JsonObject();

	public void putInt(String key, int value) {
		json.addProperty(key, value);
	}

	public JsonObject json() {
		return json;
	}
}
