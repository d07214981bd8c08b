/* Stand-in for Minecraft's TagLoader (Minecraft cannot be had here): reads data/<namespace>/tags/<registry>/<path>.json into a registry's tags. */
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagLoader {
	private TagLoader() {
	}

	/** "values" holds ids and "#tag" references; ids the stand-in does not register are left out. */
	@SuppressWarnings("unchecked")
	public static <T> void load(ResourceManager resources, ResourceKey<? extends Registry<T>> registryKey, String directory) {
		Registry<T> registry = Registry.of(registryKey);
		for (Map.Entry<Identifier, Resource> entry : resources.listResources(directory, id -> id.getPath().endsWith(".json")).entrySet()) {
			String path = entry.getKey().getPath();
			TagKey<T> tag = TagKey.create(registryKey, Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(),
				path.substring(directory.length() + 1, path.length() - ".json".length())));
			try (Reader reader = entry.getValue().openAsReader()) {
				// Entries must be plain strings and "replace" is ignored here; Minecraft's loader
				// also accepts objects with "id" and "required" and fails on a missing required id
				// instead of skipping it.
				for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
					String id = value.getAsString();
					if (id.startsWith("#")) {
						for (Holder<T> holder : registry.getTagOrEmpty(TagKey.create(registryKey, Identifier.parse(id.substring(1))))) {
							registry.tag(tag, holder.value());
						}
					} else if (registry.containsKey(Identifier.parse(id))) {
						registry.tag(tag, registry.getValue(Identifier.parse(id)));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
