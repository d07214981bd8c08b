/* Stand-in for Minecraft's LocalPlayer (Minecraft cannot be had here): the client's copy of the player, taken from the integrated server's player; its movement input moves it. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.level.storage.ValueOutput;

public class LocalPlayer extends Player {
	private final ClientPacketListener connection;
	public ClientInput input = new ClientInput();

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

	/** The movement input moves the player 0.2 blocks a tick relative to where it looks; the server is told where it went. */
	public void aiStep() {
		input.tick();
		Vec2 move = input.getMoveVector();
		double yaw = Math.toRadians(getYRot());
		setPos(getX() + (move.y * -Math.sin(yaw) + move.x * Math.cos(yaw)) * 0.2, getY(), getZ() + (move.y * Math.cos(yaw) + move.x * Math.sin(yaw)) * 0.2);
		connection.movePlayer(this);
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
