/* Stand-in for Minecraft's ValueOutput (Minecraft cannot be had here): an entity's saved values, kept as JSON. */
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public class ValueOutput {
	private final JsonObject json = new JsonObject();

	public void putInt(String key, int value) {
		json.addProperty(key, value);
	}

	public void putLong(String key, long value) {
		json.addProperty(key, value);
	}

	public void putString(String key, String value) {
		json.addProperty(key, value);
	}

	public void putDouble(String key, double value) {
		json.addProperty(key, value);
	}

	public void putFloat(String key, float value) {
		json.addProperty(key, value);
	}

	public void putBoolean(String key, boolean value) {
		json.addProperty(key, value);
	}

	public <T> void store(String key, Codec<T> codec, T value) {
		// A value the codec cannot encode throws here; Minecraft's ValueOutput reports the problem
		// and leaves the key unset.
		json.add(key, codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow());
	}

	public JsonObject json() {
		return json;
	}
}
