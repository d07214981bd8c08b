/* Stand-in for Minecraft's KeyboardInput (Minecraft cannot be had here): the movement input read from the movement keys. */
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
	private final Options options;

	public KeyboardInput(Options options) {
		this.options = options;
	}

	@Override
	public void tick() {
		keyPresses = new Input(options.keyUp.isDown(), options.keyDown.isDown(), options.keyLeft.isDown(), options.keyRight.isDown(),
			options.keyJump.isDown(), options.keyShift.isDown(), options.keySprint.isDown());
		moveVector = new Vec2((keyPresses.left() ? 1 : 0) - (keyPresses.right() ? 1 : 0), (keyPresses.forward() ? 1 : 0) - (keyPresses.backward() ? 1 : 0));
	}
}
