/*
 * Stand-in for Fabric Loader's reading of fabric.mod.json (Fabric Loader cannot be had here): the
 * mod's mixin configs and entry points, and the call of the entry points.
 */
package net.fabricmc.loader.impl.launch;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;

public final class ModMetadata {
	private static boolean started;
	private final JsonObject json;

	private ModMetadata(JsonObject json) {
		this.json = json;
	}

	public static ModMetadata load() throws Exception {
		try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
			if (in == null) {
				throw new IllegalStateException("fabric.mod.json not found on the class path");
			}
			return new ModMetadata(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		}
	}

	public List<String> mixinConfigs(EnvType side) {
		List<String> configs = new ArrayList<>();
		for (JsonElement element : json.getAsJsonArray("mixins")) {
			if (element.isJsonPrimitive()) {
				configs.add(element.getAsString());
			} else {
				JsonObject entry = element.getAsJsonObject();
				String environment = entry.has("environment") ? entry.get("environment").getAsString() : "*";
				if (environment.equals("*") || environment.equals(side.name().toLowerCase())) {
					configs.add(entry.get("config").getAsString());
				}
			}
		}
		return configs;
	}

	private List<Object> entrypoints(String key) throws ReflectiveOperationException {
		List<Object> instances = new ArrayList<>();
		JsonObject entrypoints = json.getAsJsonObject("entrypoints");
		if (entrypoints != null && entrypoints.has(key)) {
			for (JsonElement element : entrypoints.getAsJsonArray(key)) {
				String name = element.isJsonPrimitive() ? element.getAsString() : element.getAsJsonObject().get("value").getAsString();
				// An object entry's "adapter" is ignored and every value must name a class with a
				// no-argument constructor, while Fabric's default adapter also takes field and
				// method references written with ::.
				instances.add(Class.forName(name, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance());
			}
		}
		return instances;
	}

	/** Creates the mod's entry points and calls them, "main" first, then "client" on the client side; once per JVM. */
	public static synchronized void startMod() {
		if (started) {
			return;
		}
		started = true;
		try {
			ModMetadata metadata = load();
			for (Object entrypoint : metadata.entrypoints("main")) {
				((ModInitializer) entrypoint).onInitialize();
			}
			// Fabric Loader also runs "server" entry points on a dedicated server, but this stub
			// runs none there.
			if (MixinAgent.side() == EnvType.CLIENT) {
				for (Object entrypoint : metadata.entrypoints("client")) {
					((ClientModInitializer) entrypoint).onInitializeClient();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Could not start the mod", e);
		}
	}
}
