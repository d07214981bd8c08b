/* Stand-in for Minecraft's TradeSet (Minecraft cannot be had here): trades read from data/<ns>/trade_set/<path>.json on the classpath. */
package net.minecraft.world.item.trading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * File format: {"amount": 2, "trades": [{"wants": {"id": "minecraft:emerald", "count": 5}, "gives": {"id": "...", "count": 1}, "max_uses": 12}]};
 * without "amount" every trade is offered, otherwise that many different ones picked at random.
 */
public class TradeSet {
	private final JsonObject json;

	private TradeSet(JsonObject json) {
		this.json = json;
	}

	/** The trade set of that key; one without trades when there is no such file. */
	public static TradeSet load(ResourceKey<TradeSet> key) {
		Identifier id = key.identifier();
		try (InputStream in = TradeSet.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/trade_set/" + id.getPath() + ".json")) {
			return new TradeSet(in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Fresh, unused offers. */
	public List<MerchantOffer> createOffers(RandomSource random) {
		List<MerchantOffer> offers = new ArrayList<>();
		for (JsonElement trade : json.has("trades") ? json.getAsJsonArray("trades") : new JsonArray()) {
			JsonObject t = trade.getAsJsonObject();
			offers.add(new MerchantOffer(stack(t.getAsJsonObject("wants")), stack(t.getAsJsonObject("gives")), t.has("max_uses") ? t.get("max_uses").getAsInt() : 12));
		}
		if (json.has("amount")) {
			while (offers.size() > json.get("amount").getAsInt()) {
				offers.remove(random.nextInt(offers.size()));
			}
		}
		return offers;
	}

	private static ItemStack stack(JsonObject json) {
		return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(json.get("id").getAsString())), json.has("count") ? json.get("count").getAsInt() : 1);
	}
}
