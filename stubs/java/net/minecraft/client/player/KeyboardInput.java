/* Stand-in for Minecraft's KeyboardInput (Minecraft cannot be had here): the movement the local player asks for, read from the movement keys each tick. */
package net.minecraft.client.player;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

public class KeyboardInput {
	private final Options options;
	/** Forward (1) or back (-1), and left (1) or right (-1); 0 when neither or both keys are down. */
	public float forwardImpulse;
	public float leftImpulse;

	public KeyboardInput(Options options) {
		this.options = options;
	}

	public void tick() {
		forwardImpulse = impulse(options.keyUp, options.keyDown);
		leftImpulse = impulse(options.keyLeft, options.keyRight);
	}

	private static float impulse(KeyMapping positive, KeyMapping negative) {
		return (positive.isDown() ? 1 : 0) - (negative.isDown() ? 1 : 0);
	}
}
