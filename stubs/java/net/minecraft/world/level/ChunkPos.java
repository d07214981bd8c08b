/* Stand-in for Minecraft's ChunkPos (Minecraft cannot be had here): a chunk column's x and z, packable into a long. */
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
	public static final ChunkPos ZERO = new ChunkPos(0, 0);

	public static long pack(int x, int z) {
		return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
	}

	public static ChunkPos unpack(long packed) {
		return new ChunkPos(getX(packed), getZ(packed));
	}

	public static int getX(long packed) {
		return (int) packed;
	}

	public static int getZ(long packed) {
		return (int) (packed >>> 32);
	}

	public long pack() {
		return pack(x, z);
	}

	public int getMinBlockX() {
		return x << 4;
	}

	public int getMinBlockZ() {
		return z << 4;
	}
}
