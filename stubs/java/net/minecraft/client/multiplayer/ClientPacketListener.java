/* Stand-in for Minecraft's ClientPacketListener (Minecraft cannot be had here): the client's end of the connection to the integrated server. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ClientPacketListener {
	private final ClientAdvancements advancements;
	private final ServerPlayer player;

	public ClientPacketListener(ServerPlayer player) {
		advancements = new ClientAdvancements(player);
		this.player = player;
	}

	/** The player's move packet: the server player takes the local player's position and rotation. */
	public void movePlayer(Player moved) {
		player.snapTo(moved.getX(), moved.getY(), moved.getZ(), moved.getYRot(), moved.getXRot());
	}

	public ClientAdvancements getAdvancements() {
		return advancements;
	}

	/** Shows a message above the hotbar (overlay) or in the chat, and prints it. */
	public void handleSystemChat(Component message, boolean overlay) {
		if (overlay) {
			Minecraft.getInstance().gui.setOverlayMessage(message, false);
		} else {
			Minecraft.getInstance().gui.getChat().addMessage(message);
		}
		System.out.println((overlay ? "[overlay] " : "[chat] ") + message.getString());
	}
}
