/* Stand-in for Minecraft's ServerPlayer (Minecraft cannot be had here): a player on the server; messages go to the log. */
package net.minecraft.server.level;

import com.google.gson.JsonElement;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
	public ServerGamePacketListenerImpl connection;
	private final MinecraftServer server;

	public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
		super(level, name);
		this.server = server;
	}

	/** Looked up by UUID, which is known only once the player's saved data is loaded. */
	public PlayerAdvancements getAdvancements() {
		return server.getPlayerList().getPlayerAdvancements(this);
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) super.level();
	}

	@Override
	public void sendSystemMessage(Component message) {
		sendSystemMessage(message, false);
	}

	/** overlay: shown above the hotbar instead of in the chat. */
	public void sendSystemMessage(Component message, boolean overlay) {
		MinecraftServer.LOGGER.info("[{} {}] {}", getName().getString(), overlay ? "overlay" : "chat", message.getString());
	}

	@Override
	public void sendOverlayMessage(Component message) {
		sendSystemMessage(message, true);
	}

	/**
	 * After the entity's tick, the vanilla criteria that the stand-in evaluates: inventory_changed (each listed item
	 * is carried) and, once a second, location (the player's dimension).
	 */
	@Override
	public void tick() {
		super.tick();
		getAdvancements().trigger("minecraft:inventory_changed", conditions -> conditions.getAsJsonArray("items").asList().stream()
			.allMatch(item -> getInventory().contains(stack -> ids(item.getAsJsonObject().get("items")).contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()))));
		if (level().getGameTime() % 20 == 0) {
			getAdvancements().trigger("minecraft:location", conditions -> !conditions.has("player")
				|| conditions.getAsJsonObject("player").getAsJsonObject("location").get("dimension").getAsString().equals(level().dimension().identifier().toString()));
		}
	}

	/** An id or a list of ids. */
	private static List<String> ids(JsonElement json) {
		return json.isJsonArray() ? json.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList() : List.of(json.getAsString());
	}

	/** Called when the player takes a crafted result; the stand-in keeps no crafting criteria. */
	public void triggerRecipeCrafted(RecipeHolder<?> recipe, List<ItemStack> items) {
	}
}
