/* Stand-in for Minecraft's RegistryDataLoader (Minecraft cannot be had here): reads the tree features of data/<namespace>/worldgen/configured_feature/. */
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.treedecorators.CreakingHeartDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

public final class RegistryDataLoader {
	private static final String CONFIGURED_FEATURES = "worldgen/configured_feature";

	private RegistryDataLoader() {
	}

	/**
	 * Only "minecraft:tree" features are read: trunk, leaves and dirt by their simple state provider's block, the trunk
	 * placer's base_height and height_rand_a, force_dirt, and creaking_heart decorators; the stand-in's crown is always
	 * of radius 2.
	 */
	public static void load(ResourceManager resources) {
		Registry<ConfiguredFeature<?, ?>> registry = Registry.of(Registries.CONFIGURED_FEATURE);
		for (Map.Entry<Identifier, Resource> entry : resources.listResources(CONFIGURED_FEATURES, id -> id.getPath().endsWith(".json")).entrySet()) {
			String path = entry.getKey().getPath();
			Identifier id = Identifier.fromNamespaceAndPath(entry.getKey().getNamespace(),
				path.substring(CONFIGURED_FEATURES.length() + 1, path.length() - ".json".length()));
			try (Reader reader = entry.getValue().openAsReader()) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				if (json.get("type").getAsString().equals("minecraft:tree")) {
					Registry.register(registry, id, new ConfiguredFeature<>(Feature.TREE, tree(json.getAsJsonObject("config"))));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private static TreeConfiguration tree(JsonObject config) {
		List<TreeDecorator> decorators = new ArrayList<>();
		if (config.has("decorators")) {
			for (JsonElement decorator : config.getAsJsonArray("decorators")) {
				if (decorator.getAsJsonObject().get("type").getAsString().equals("minecraft:creaking_heart")) {
					decorators.add(new CreakingHeartDecorator());
				}
			}
		}
		JsonObject placer = config.getAsJsonObject("trunk_placer");
		return new TreeConfiguration(state(config, "trunk_provider"), new TrunkPlacer(placer.get("base_height").getAsInt(), placer.get("height_rand_a").getAsInt()),
			state(config, "foliage_provider"), 2, state(config, "dirt_provider"), config.has("force_dirt") && config.get("force_dirt").getAsBoolean(), decorators);
	}

	private static BlockState state(JsonObject config, String provider) {
		// Any properties given with the state are ignored and the block's default state is used,
		// whereas Minecraft decodes the full block state.
		return BuiltInRegistries.BLOCK.getValue(Identifier.parse(config.getAsJsonObject(provider).getAsJsonObject("state").get("Name").getAsString())).defaultBlockState();
	}
}
