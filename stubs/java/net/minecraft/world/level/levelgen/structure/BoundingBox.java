/* Stand-in for Minecraft's BoundingBox (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.BlockPos;

public class BoundingBox {
	/** Saved as the six ints [minX, minY, minZ, maxX, maxY, maxZ]. */
	public static final Codec<BoundingBox> CODEC = Codec.INT.listOf().xmap(
			l -> new BoundingBox(l.get(0), l.get(1), l.get(2), l.get(3), l.get(4), l.get(5)),
			b -> List.of(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ));

	private int minX, minY, minZ, maxX, maxY, maxZ;

	/**
	 * The stub keeps the corners as given, unlike the game's constructor, which reports a box
	 * whose max lies below its min on an axis and swaps those coordinates into order; here such a
	 * box keeps them, so minX 5 and maxX 3 give an x span of -1.
	 */
	public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	/** A box of the given size whose min corner touches prev's max face along x (or z), on prev's floor. */
	public static BoundingBox beside(BoundingBox prev, boolean alongX, int sx, int sy, int sz) {
		int x = alongX ? prev.maxX + 1 : prev.minX;
		int z = alongX ? prev.minZ : prev.maxZ + 1;
		return new BoundingBox(x, prev.minY, z, x + sx - 1, prev.minY + sy - 1, z + sz - 1);
	}

	public int minX() { return minX; }
	public int minY() { return minY; }
	public int minZ() { return minZ; }
	public int maxX() { return maxX; }
	public int maxY() { return maxY; }
	public int maxZ() { return maxZ; }

	public int getXSpan() { return maxX - minX + 1; }
	public int getYSpan() { return maxY - minY + 1; }
	public int getZSpan() { return maxZ - minZ + 1; }

	public BoundingBox move(int x, int y, int z) {
		minX += x; minY += y; minZ += z;
		maxX += x; maxY += y; maxZ += z;
		return this;
	}

	public boolean isInside(BlockPos pos) {
		return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
				&& pos.getZ() >= minZ && pos.getZ() <= maxZ;
	}

	public boolean intersects(BoundingBox o) {
		return maxX >= o.minX && minX <= o.maxX && maxY >= o.minY && minY <= o.maxY && maxZ >= o.minZ && minZ <= o.maxZ;
	}

	public BoundingBox inflatedBy(int d) {
		return new BoundingBox(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d);
	}

	public BlockPos getCenter() {
		return new BlockPos(minX + getXSpan() / 2, minY + getYSpan() / 2, minZ + getZSpan() / 2);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BoundingBox b && minX == b.minX && minY == b.minY && minZ == b.minZ
				&& maxX == b.maxX && maxY == b.maxY && maxZ == b.maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public String toString() {
		return "BoundingBox{minX=" + minX + ", minY=" + minY + ", minZ=" + minZ + ", maxX=" + maxX + ", maxY=" + maxY + ", maxZ=" + maxZ + "}";
	}
}
