/* Stand-in for Minecraft's LocalPlayer (Minecraft cannot be had here): the client's copy of the player, taken from the integrated server's player; its movement input moves it. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec2;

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

	/**
	 * The movement input moves what the player controls (itself or its root vehicle) relative to where the player looks, at the
	 * mover's movement speed in blocks per tick; the server is told where the player went.
	 */
	public void aiStep() {
		input.tick();
		Vec2 move = input.getMoveVector();
		Entity mover = getRootVehicle();
		if ((move.x != 0 || move.y != 0) && mover instanceof LivingEntity living) {
			double speed = living.getAttributeValue(Attributes.MOVEMENT_SPEED);
			double yaw = Math.toRadians(getYRot());
			mover.setPos(mover.getX() + (move.y * -Math.sin(yaw) + move.x * Math.cos(yaw)) * speed, mover.getY(),
				mover.getZ() + (move.y * Math.cos(yaw) + move.x * Math.sin(yaw)) * speed);
		}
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
