/* Stand-in for Minecraft's ClientPacketListener (Minecraft cannot be had here): the client's end of the connection to the integrated server. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
	private final ClientAdvancements advancements;

	public ClientPacketListener(ServerPlayer player) {
		advancements = new ClientAdvancements(player);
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
