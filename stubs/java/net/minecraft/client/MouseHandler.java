/* Stand-in for Minecraft's MouseHandler (Minecraft cannot be had here): mouse movement from the run turns the local player once per frame. */
package net.minecraft.client;

public class MouseHandler {
	private final Minecraft minecraft;
	private double accumulatedDX;
	private double accumulatedDY;

	public MouseHandler(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** The mouse moved by dx, dy (the run gives the movement, not the cursor position). */
	public void onMove(double dx, double dy) {
		accumulatedDX += dx;
		accumulatedDY += dy;
	}

	/** Once per frame; the mouse only turns the view while no screen is open. */
	public void handleAccumulatedMovement() {
		if (minecraft.screen == null && minecraft.player != null) {
			turnPlayer();
		}
		accumulatedDX = 0;
		accumulatedDY = 0;
	}

	private void turnPlayer() {
		if (accumulatedDX != 0 || accumulatedDY != 0) {
			minecraft.player.turn(accumulatedDX, accumulatedDY);
		}
	}
}
