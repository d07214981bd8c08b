/* Stand-in for Minecraft's WorldPresets (Minecraft cannot be had here): the world presets and their tags, read from the data folders on the class path as a data pack gives them. */
package net.minecraft.world.level.levelgen.presets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.dimension.LevelStem;

public final class WorldPresets {
	/** Vanilla's default world type. */
	public static final ResourceKey<WorldPreset> NORMAL = ResourceKey.create(Registries.WORLD_PRESET, Identifier.withDefaultNamespace("normal"));
	private static final String FOLDER = "worldgen/world_preset";
	private static boolean loaded;

	private WorldPresets() {
	}

	/** Fills Registries.WORLD_PRESET and binds its tags, once; the mods must have registered their generator types before. */
	public static synchronized void bootstrap() {
		if (loaded) {
			return;
		}
		loaded = true;
		Bootstrap.bootStrap();
		Registry<WorldPreset> presets = Registry.of(Registries.WORLD_PRESET);
		try (MultiPackResourceManager resources = new MultiPackResourceManager()) {
			resources.listResources(FOLDER, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
				Map<ResourceKey<LevelStem>, LevelStem> dimensions = new LinkedHashMap<>();
				read(resource).getAsJsonObject().getAsJsonObject("dimensions").asMap().forEach((id, json) ->
						dimensions.put(ResourceKey.create(Registries.LEVEL_STEM, Identifier.parse(id)), LevelStem.CODEC.fromJson(json)));
				Registry.register(presets, entry(file, FOLDER), new WorldPreset(dimensions));
			});
			// vanilla's own data pack lists its normal preset in the tag minecraft:normal, ahead of the mods' entries
			presets.get(NORMAL).ifPresent(preset -> presets.tag(TagKey.create(Registries.WORLD_PRESET, NORMAL.identifier()), preset.value()));
			resources.listResources("tags/" + FOLDER, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
				TagKey<WorldPreset> tag = TagKey.create(Registries.WORLD_PRESET, entry(file, "tags/" + FOLDER));
				read(resource).getAsJsonObject().getAsJsonArray("values").forEach(value ->
						presets.getOptional(Identifier.parse(value.getAsString())).ifPresent(preset -> presets.tag(tag, preset)));
			});
		}
	}

	/** "ns:folder/name.json" -> "ns:name". */
	private static Identifier entry(Identifier file, String folder) {
		String path = file.getPath();
		return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length() + 1, path.length() - ".json".length()));
	}

	private static JsonElement read(Resource resource) {
		try (Reader reader = resource.openAsReader()) {
			return JsonParser.parseReader(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
