/* Stand-in for Minecraft's ServerPlayer (Minecraft cannot be had here): a player on the server; messages go to the log. */
package net.minecraft.server.level;

import java.util.List;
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

	/** Called when the player takes a crafted result; the stand-in keeps no crafting criteria. */
	public void triggerRecipeCrafted(RecipeHolder<?> recipe, List<ItemStack> items) {
	}
}
