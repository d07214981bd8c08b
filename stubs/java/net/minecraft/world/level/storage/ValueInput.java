/* Stand-in for Minecraft's ValueInput (Minecraft cannot be had here): an entity's saved values, read from JSON. */
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.util.Optional;

public class ValueInput {
	private final JsonObject json;

	public ValueInput(JsonObject json) {
		this.json = json;
	}

	public int getIntOr(String key, int fallback) {
		// A key holding a value of another kind throws in this stub, where Minecraft's ValueInput
		// gives the fallback.
		return json.has(key) ? json.get(key).getAsInt() : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return json.has(key) ? json.get(key).getAsLong() : fallback;
	}

	public double getDoubleOr(String key, double fallback) {
		return json.has(key) ? json.get(key).getAsDouble() : fallback;
	}

	public float getFloatOr(String key, float fallback) {
		return json.has(key) ? json.get(key).getAsFloat() : fallback;
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return json.has(key) ? json.get(key).getAsBoolean() : fallback;
	}

	public <T> Optional<T> read(String key, Codec<T> codec) {
		return json.has(key) ? codec.parse(JsonOps.INSTANCE, json.get(key)).result() : Optional.empty();
	}

	public Optional<String> getString(String key) {
		return json.has(key) ? Optional.of(json.get(key).getAsString()) : Optional.empty();
	}
}
