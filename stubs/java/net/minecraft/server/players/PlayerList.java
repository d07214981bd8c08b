/* Stand-in for Minecraft's PlayerList (Minecraft cannot be had here): the joined players; each one's data is saved as JSON in playerdata/<name>.json. */
package net.minecraft.server.players;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class PlayerList {
	private static final int VIEW_DISTANCE = 10;
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	/** Loads the player's saved data (or puts them at the world spawn), adds them to their level and fires Fabric's JOIN. */
	public void placeNewPlayer(ServerPlayer player) {
		Path file = playerFile(player);
		if (Files.exists(file)) {
			try {
				player.load(new ValueInput(JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		} else {
			LevelData.RespawnData spawn = server.getWorldData().getRespawnData();
			player.snapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), spawn.pitch());
		}
		players.add(player);
		player.level().addFreshEntity(player);
		// The packet sender given to JOIN listeners is null in this stub, unlike Fabric, which
		// passes the joining player's sender.
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
	}

	public void remove(ServerPlayer player) {
		save(player);
		players.remove(player);
		player.discard();
	}

	public void saveAll() {
		players.forEach(this::save);
	}

	private void save(ServerPlayer player) {
		ValueOutput output = new ValueOutput();
		player.saveWithoutId(output);
		try {
			Files.createDirectories(playerFile(player).getParent());
			Files.writeString(playerFile(player), output.json().toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		player.getAdvancements().save();
	}

	private Path playerFile(ServerPlayer player) {
		return server.getWorldPath(LevelResource.ROOT).resolve("playerdata").resolve(player.getName().getString() + ".json");
	}

	public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
		return advancements.computeIfAbsent(player.getUUID(), uuid -> new PlayerAdvancements(
			server.getWorldPath(LevelResource.ROOT).resolve("advancements").resolve(uuid + ".json"), player));
	}

	/** The player with that UUID, or null if none is in the list. */
	public ServerPlayer getPlayer(UUID uuid) {
		for (ServerPlayer player : players) {
			if (player.getUUID().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	/**
	 * Fixed in this stub, unlike Minecraft's, which returns the server's configured view distance.
	 */
	public int getViewDistance() {
		return VIEW_DISTANCE;
	}
}
