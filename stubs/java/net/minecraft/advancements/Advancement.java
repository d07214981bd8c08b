/* Stand-in for Minecraft's Advancement (Minecraft cannot be had here): display, rewards and criteria are kept as their JSON. */
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

/** requirements: every inner list needs one done criterion; name: the display title's JSON. */
public record Advancement(Optional<Identifier> parent, Optional<JsonElement> display, JsonElement rewards, Map<String, JsonElement> criteria,
		List<List<String>> requirements, boolean sendsTelemetryEvent, Optional<JsonElement> name) {
	/** Reads an advancement file; without "requirements" every criterion is needed. */
	public static Advancement fromJson(JsonObject json) {
		Map<String, JsonElement> criteria = new LinkedHashMap<>(json.getAsJsonObject("criteria").asMap());
		List<List<String>> requirements = new ArrayList<>();
		if (json.has("requirements")) {
			json.getAsJsonArray("requirements").forEach(any -> requirements.add(any.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList()));
		} else {
			criteria.keySet().forEach(name -> requirements.add(List.of(name)));
		}
		Optional<JsonElement> display = Optional.ofNullable(json.get("display"));
		return new Advancement(Optional.ofNullable(json.get("parent")).map(p -> Identifier.parse(p.getAsString())), display,
			json.has("rewards") ? json.get("rewards") : new JsonObject(), criteria, requirements,
			json.has("sends_telemetry_event") && json.get("sends_telemetry_event").getAsBoolean(),
			display.map(d -> d.getAsJsonObject().get("title")));
	}
}
