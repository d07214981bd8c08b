/* Stand-in for Minecraft's PlayerAdvancements (Minecraft cannot be had here): one player's progress, saved as JSON (id -> done criteria). */
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
	private final Path file;
	private final ServerPlayer player;
	private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();
	/** Saved criteria of advancements not asked for yet. */
	private final JsonObject saved;

	public PlayerAdvancements(Path file, ServerPlayer player) {
		this.file = file;
		this.player = player;
		try {
			saved = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
		return progress.computeIfAbsent(holder.id(), id -> {
			AdvancementProgress started = new AdvancementProgress(holder.value().requirements());
			if (saved.has(id.toString())) {
				saved.getAsJsonArray(id.toString()).forEach(name -> started.grantProgress(name.getAsString()));
			}
			return started;
		});
	}

	/** Grants one criterion; true when it was not done before. */
	public boolean award(AdvancementHolder holder, String criterion) {
		AdvancementProgress advancement = getOrStartProgress(holder);
		boolean wasDone = advancement.isDone();
		if (!advancement.grantProgress(criterion)) {
			return false;
		}
		if (!wasDone && advancement.isDone()) {
			MinecraftServer.LOGGER.info("{} has made the advancement [{}]", player.getName().getString(), holder.id());
		}
		return true;
	}

	/** Awards every criterion of that trigger type, among the server's advancements, whose conditions hold. */
	public void trigger(String type, Predicate<JsonObject> conditions) {
		for (AdvancementHolder holder : player.level().getServer().getAdvancements().getAllAdvancements()) {
			holder.value().criteria().forEach((name, criterion) -> {
				JsonObject c = criterion.getAsJsonObject();
				if (type.equals(c.get("trigger").getAsString()) && conditions.test(c.has("conditions") ? c.getAsJsonObject("conditions") : new JsonObject())) {
					award(holder, name);
				}
			});
		}
	}

	/** Progress is started again from the saved criteria against the new advancements. */
	public void reload(ServerAdvancementManager manager) {
		save();
		progress.clear();
	}

	public void save() {
		progress.forEach((id, advancement) -> {
			JsonArray done = new JsonArray();
			advancement.getCompletedCriteria().forEach(done::add);
			saved.add(id.toString(), done);
		});
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, saved.toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
