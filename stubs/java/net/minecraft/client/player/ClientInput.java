/* Stand-in for Minecraft's ClientInput (Minecraft cannot be had here): the local player's movement input of one tick. */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
	public Input keyPresses = Input.EMPTY;
	/** x: to the left, y: forwards. */
	protected Vec2 moveVector = Vec2.ZERO;

	public void tick() {
	}

	public Vec2 getMoveVector() {
		return moveVector;
	}
}
