/* Stand-in for Minecraft's LootTable (Minecraft cannot be had here): a table read from data/<ns>/loot_table/<path>.json on the classpath. */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Evaluated plainly: each pool rolls "rolls" times (a number or {"min","max"}); a roll picks one of the pool's
 * "entries" by "weight" (default 1); an entry of type "minecraft:item" gives its "name" item, with the count of a
 * "minecraft:set_count" function if it has one; other entries give nothing. Conditions are not read.
 */
public class LootTable {
	public static final LootTable EMPTY = new LootTable(new JsonArray());
	private final JsonArray pools;

	private LootTable(JsonArray pools) {
		this.pools = pools;
	}

	/** The table of that key; EMPTY when there is no such file. */
	public static LootTable load(ResourceKey<LootTable> key) {
		Identifier id = key.identifier();
		try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json")) {
			if (in == null) {
				return EMPTY;
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Rolls with the level's random. */
	public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
		roll(params.getLevel().getRandom(), output);
	}

	/** Rolls with a random seeded from the given seed (as a container's loot seed). */
	public void getRandomItems(LootParams params, long seed, Consumer<ItemStack> output) {
		roll(RandomSource.create(seed), output);
	}

	private void roll(RandomSource random, Consumer<ItemStack> output) {
		for (JsonElement p : pools) {
			JsonObject pool = p.getAsJsonObject();
			JsonArray entries = pool.getAsJsonArray("entries");
			int totalWeight = 0;
			for (JsonElement e : entries) {
				totalWeight += weight(e.getAsJsonObject());
			}
			for (int rolls = number(pool.get("rolls"), random); rolls > 0 && totalWeight > 0; rolls--) {
				int pick = random.nextInt(totalWeight);
				for (JsonElement e : entries) {
					JsonObject entry = e.getAsJsonObject();
					pick -= weight(entry);
					if (pick < 0) {
						give(entry, random, output);
						break;
					}
				}
			}
		}
	}

	private static int weight(JsonObject entry) {
		return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
	}

	private static void give(JsonObject entry, RandomSource random, Consumer<ItemStack> output) {
		if (!"minecraft:item".equals(entry.get("type").getAsString())) {
			return;
		}
		int count = 1;
		if (entry.has("functions")) {
			for (JsonElement f : entry.getAsJsonArray("functions")) {
				JsonObject function = f.getAsJsonObject();
				if ("minecraft:set_count".equals(function.get("function").getAsString())) {
					count = number(function.get("count"), random);
				}
			}
		}
		if (count > 0) {
			output.accept(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())), count));
		}
	}

	/** A constant, or a whole number drawn evenly from {"min","max"}. */
	private static int number(JsonElement json, RandomSource random) {
		if (json.isJsonPrimitive()) {
			return Math.round(json.getAsFloat());
		}
		int min = Math.round(json.getAsJsonObject().get("min").getAsFloat());
		int max = Math.round(json.getAsJsonObject().get("max").getAsFloat());
		return min + random.nextInt(max - min + 1);
	}
}
