/* Stand-in for Minecraft's DimensionDataStorage (Minecraft cannot be had here): saved data read from and written to JSON files through their codecs. */
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
	private final Path folder;
	/** Loaded data by id; a null value means the file was looked for and is missing. */
	private final Map<Identifier, SavedData> cache = new HashMap<>();
	private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();

	public DimensionDataStorage(Path folder) {
		this.folder = folder;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T get(SavedDataType<T> type) {
		Identifier id = type.id();
		if (!cache.containsKey(id)) {
			types.put(id, type);
			Path file = file(id);
			T data = null;
			if (Files.exists(file)) {
				try {
					data = type.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(file))).getOrThrow();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
			cache.put(id, data);
		}
		return (T) cache.get(id);
	}

	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		T data = get(type);
		if (data == null) {
			data = type.constructor().get();
			cache.put(type.id(), data);
		}
		return data;
	}

	/** Writes every dirty data through its codec. */
	@SuppressWarnings("unchecked")
	public void saveAndJoin() {
		cache.forEach((id, data) -> {
			if (data != null && data.isDirty()) {
				JsonElement json = ((SavedDataType<SavedData>) types.get(id)).codec().encodeStart(JsonOps.INSTANCE, data).getOrThrow();
				try {
					Files.createDirectories(file(id).getParent());
					Files.writeString(file(id), json.toString());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				data.setDirty(false);
			}
		});
	}

	private Path file(Identifier id) {
		return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json");
	}
}
