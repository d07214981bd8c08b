/* Stand-in for Minecraft's LocalPlayer (Minecraft cannot be had here): the client's copy of the player, taken from the integrated server's player. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LocalPlayer extends Player {
	private final ClientPacketListener connection;
	public KeyboardInput input;

	public LocalPlayer(ClientLevel level, ClientPacketListener connection, String name) {
		super(level, name);
		this.connection = connection;
	}

	/** Takes over what the server player saves: position, rotation, UUID, inventory and the like. */
	public void copyFrom(ServerPlayer player) {
		ValueOutput saved = new ValueOutput();
		player.saveWithoutId(saved);
		load(new ValueInput(saved.json()));
	}

	@Override
	public void sendOverlayMessage(Component message) {
		connection.handleSystemChat(message, true);
	}

	@Override
	public void sendSystemMessage(Component message) {
		connection.handleSystemChat(message, false);
	}
}
