/*
 * Stand-in for Minecraft's SoundManager (Minecraft cannot be had here): nothing is heard; a sound whose event a sounds.json
 * of the class path defines, with its sound files there, is printed as "[sound] <id>", any other is refused as vanilla does.
 */
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public class SoundManager {
	public void play(SoundInstance sound) {
		Identifier id = sound.getIdentifier();
		JsonObject event = null;
		try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/sounds.json")) {
			if (in != null) {
				event = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(id.getPath());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (event == null) {
			MinecraftServer.LOGGER.warn("Unable to play unknown soundEvent: {}", id);
			return;
		}
		for (JsonElement entry : event.getAsJsonArray("sounds")) {
			Identifier file = Identifier.parse(entry.isJsonObject() ? entry.getAsJsonObject().get("name").getAsString() : entry.getAsString());
			if (SoundManager.class.getClassLoader().getResource("assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg") == null) {
				MinecraftServer.LOGGER.warn("File {} does not exist, cannot add it to event {}", file, id);
				return;
			}
		}
		System.out.println("[sound] " + id);
	}
}
