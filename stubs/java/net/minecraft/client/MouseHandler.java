/* Stand-in for Minecraft's MouseHandler (Minecraft cannot be had here): mouse movement from the run turns the local player once per frame, or moves the pointer over an open screen. */
package net.minecraft.client;

import net.minecraft.client.input.MouseButtonEvent;

public class MouseHandler {
	/** Window pixels per gui pixel. */
	private static final int GUI_SCALE = 2;
	private final Minecraft minecraft;
	private double accumulatedDX;
	private double accumulatedDY;
	/** The pointer over the open screen, in gui pixels. */
	private double x;
	private double y;
	private int heldButton = -1;

	public MouseHandler(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	/** The mouse moved by dx, dy window pixels (the run gives the movement, not the cursor position); over a screen it moves the pointer, dragging with a button held. */
	public void onMove(double dx, double dy) {
		if (minecraft.screen == null) {
			accumulatedDX += dx;
			accumulatedDY += dy;
			return;
		}
		x += dx / GUI_SCALE;
		y += dy / GUI_SCALE;
		if (heldButton >= 0) {
			minecraft.screen.mouseDragged(new MouseButtonEvent(x, y, heldButton), dx / GUI_SCALE, dy / GUI_SCALE);
		}
	}

	/** A button going down or up over the open screen, at the pointer. */
	public void onButton(int button, boolean down) {
		heldButton = down ? button : -1;
		if (minecraft.screen != null) {
			MouseButtonEvent event = new MouseButtonEvent(x, y, button);
			if (down) {
				minecraft.screen.mouseClicked(event, false);
			} else {
				minecraft.screen.mouseReleased(event);
			}
		}
	}

	/** The wheel turned over the open screen, at the pointer. */
	public void onScroll(double amount) {
		if (minecraft.screen != null) {
			minecraft.screen.mouseScrolled(x, y, 0, amount);
		}
	}

	/** The pointer is let go at the middle of a screen that opens over gameplay. */
	public void releaseMouse() {
		x = minecraft.screen.width / 2.0;
		y = minecraft.screen.height / 2.0;
	}

	public int pointerX() {
		return (int) x;
	}

	public int pointerY() {
		return (int) y;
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
