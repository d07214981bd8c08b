/* Stand-in for Minecraft's VoxelShape (Minecraft cannot be had here): a block's collision shape as one box in block space, or none. */
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
	public static final VoxelShape EMPTY = new VoxelShape(null);
	public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));
	private final AABB box;

	private VoxelShape(AABB box) {
		this.box = box;
	}

	/** A box given in sixteenths of a block, as block models are. */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new VoxelShape(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
	}

	public boolean isEmpty() {
		return box == null;
	}

	/** The highest coordinate of the shape along an axis. */
	public double max(Direction.Axis axis) {
		return switch (axis) {
			case X -> box.maxX;
			case Y -> box.maxY;
			case Z -> box.maxZ;
		};
	}

	public AABB bounds() {
		return box;
	}
}
