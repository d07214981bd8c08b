/* Stand-in for Minecraft's ServerAdvancementManager (Minecraft cannot be had here): the advancements read from data/<namespace>/advancement/. */
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
	private static final String FOLDER = "advancement/";
	private Map<Identifier, AdvancementHolder> advancements = Map.of();
	private AdvancementTree tree = new AdvancementTree();

	public void reload(ResourceManager resources) {
		Map<Identifier, AdvancementHolder> read = new HashMap<>();
		for (Map.Entry<Identifier, Resource> entry : resources.listResources("advancement", id -> id.getPath().endsWith(".json")).entrySet()) {
			String path = entry.getKey().getPath();
			Identifier id = Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(), path.substring(FOLDER.length(), path.length() - ".json".length()));
			// In this stub a resource that cannot be read stops the whole reload with an
			// UncheckedIOException, while Minecraft logs the bad data file and goes on with the
			// rest.
			try (Reader reader = entry.getValue().openAsReader()) {
				read.put(id, new AdvancementHolder(id, Advancement.fromJson(JsonParser.parseReader(reader).getAsJsonObject())));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		advancements = Map.copyOf(read);
		tree = new AdvancementTree();
		tree.addAll(advancements.values());
	}

	public AdvancementHolder get(Identifier id) {
		return advancements.get(id);
	}

	public Collection<AdvancementHolder> getAllAdvancements() {
		return advancements.values();
	}
}
