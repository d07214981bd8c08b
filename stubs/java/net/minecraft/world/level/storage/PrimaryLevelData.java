/* Stand-in for Minecraft's PrimaryLevelData (Minecraft cannot be had here): the world's own values, saved as JSON in level.json. */
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class PrimaryLevelData implements ServerLevelData {
	private final long seed;
	private long gameTime;
	/** Null until the initial spawn is set, which marks a world that was never started. */
	private RespawnData respawnData;

	/** Reads the saved values; json is empty for a new world, which takes the given seed. */
	public PrimaryLevelData(JsonObject json, long newSeed) {
		seed = json.has("seed") ? json.get("seed").getAsLong() : newSeed;
		gameTime = json.has("time") ? json.get("time").getAsLong() : 0L;
		if (json.has("spawn")) {
			JsonObject spawn = json.getAsJsonObject("spawn");
			respawnData = RespawnData.of(ResourceKey.create(Registries.DIMENSION, Identifier.parse(spawn.get("dimension").getAsString())),
				BlockPos.of(spawn.get("pos").getAsLong()), spawn.get("yaw").getAsFloat(), spawn.get("pitch").getAsFloat());
		}
	}

	public long seed() {
		return seed;
	}

	public boolean isInitialized() {
		return respawnData != null;
	}

	public long getGameTime() {
		return gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}

	@Override
	public RespawnData getRespawnData() {
		return respawnData;
	}

	@Override
	public void setSpawn(RespawnData respawnData) {
		this.respawnData = respawnData;
	}

	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("seed", seed);
		json.addProperty("time", gameTime);
		if (respawnData != null) {
			JsonObject spawn = new JsonObject();
			spawn.addProperty("dimension", respawnData.dimension().identifier().toString());
			spawn.addProperty("pos", respawnData.pos().asLong());
			spawn.addProperty("yaw", respawnData.yaw());
			spawn.addProperty("pitch", respawnData.pitch());
			json.add("spawn", spawn);
		}
		return json;
	}
}
