/* Stand-in for Minecraft's BlockPos (Minecraft cannot be had here): an integer x, y, z position. */
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos {
	/**
	 * Extra numbers are ignored and fewer than three throw here, where Minecraft's codec reports
	 * an error unless there are exactly three.
	 */
	public static final Codec<BlockPos> CODEC = Codec.INT.listOf()
		.xmap(l -> new BlockPos(l.get(0), l.get(1), l.get(2)), p -> List.of(p.x, p.y, p.z));
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	protected int x;
	protected int y;
	protected int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
	}

	public static BlockPos containing(Vec3 v) {
		return containing(v.x, v.y, v.z);
	}

	/** Packs 26 bits of x and z and 12 bits of y into a long. */
	public long asLong() {
		return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
	}

	public static BlockPos of(long packed) {
		return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	/** Every position in the box between the two corners, inclusive. */
	public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
		return betweenClosed(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
	}

	/**
	 * Builds the whole list of new positions up front, x fastest, then z, then y. Minecraft's
	 * version lazily yields one reused mutable position, x fastest, then y, then z.
	 */
	public static Iterable<BlockPos> betweenClosed(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		List<BlockPos> all = new ArrayList<>();
		for (int y = minY; y <= maxY; y++) {
			for (int z = minZ; z <= maxZ; z++) {
				for (int x = minX; x <= maxX; x++) {
					all.add(new BlockPos(x, y, z));
				}
			}
		}
		return all;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos relative(Direction direction, int distance) {
		return offset(direction.stepX * distance, direction.stepY * distance, direction.stepZ * distance);
	}

	public BlockPos relative(Direction direction) {
		return relative(direction, 1);
	}

	public BlockPos above(int n) {
		return offset(0, n, 0);
	}

	public BlockPos above() {
		return above(1);
	}

	public BlockPos below(int n) {
		return offset(0, -n, 0);
	}

	public BlockPos below() {
		return below(1);
	}

	public BlockPos north() {
		return offset(0, 0, -1);
	}

	public BlockPos south() {
		return offset(0, 0, 1);
	}

	public BlockPos west() {
		return offset(-1, 0, 0);
	}

	public BlockPos east(int n) {
		return offset(n, 0, 0);
	}

	public BlockPos east() {
		return east(1);
	}

	public BlockPos atY(int newY) {
		return new BlockPos(x, newY, z);
	}

	public BlockPos immutable() {
		return this;
	}

	public double distSqr(BlockPos other) {
		double dx = x - other.x, dy = y - other.y, dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public boolean closerThan(BlockPos other, double distance) {
		return distSqr(other) < distance * distance;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}

	/** A position that can be moved in place. */
	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			this(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		public MutableBlockPos move(Direction direction) {
			return set(x + direction.stepX, y + direction.stepY, z + direction.stepZ);
		}

		@Override
		public BlockPos immutable() {
			return new BlockPos(x, y, z);
		}
	}
}
