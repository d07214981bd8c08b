/* Stand-in for Minecraft's Direction (Minecraft cannot be had here): the six block faces with their steps. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public enum Direction {
	DOWN(0, -1, 0),
	UP(0, 1, 0),
	NORTH(0, 0, -1),
	SOUTH(0, 0, 1),
	WEST(-1, 0, 0),
	EAST(1, 0, 0);

	final int stepX;
	final int stepY;
	final int stepZ;

	Direction(int stepX, int stepY, int stepZ) {
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepZ = stepZ;
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepZ() {
		return stepZ;
	}

	/** The lower-case name, as in translation keys. */
	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** The horizontal direction of a yaw: 0 is south, 90 west, 180 north, 270 east. */
	public static Direction fromYRot(double yRot) {
		return List.of(SOUTH, WEST, NORTH, EAST).get(Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4));
	}

	public enum Axis {
		X, Y, Z
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL;

		@Override
		public Iterator<Direction> iterator() {
			return List.of(NORTH, EAST, SOUTH, WEST).iterator();
		}
	}
}
