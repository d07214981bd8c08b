/* Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft cannot be had here): a joined player's connection; no packets are sent. */
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
		player.connection = this;
	}
}
